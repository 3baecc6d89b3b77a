/*
 * Forwards every dialog, toast, error and tracking request a fragment makes to its host activity,
 * so fragments share one implementation of IBaseView with activities. Each forward runs only when
 * the host is a BaseActivity and the fragment is currently added. Otherwise the request is dropped
 * with no error. Subclasses provide afterView, which runs only through afterViewsBase.
 */
package com.ixdalix.android.base

import androidx.fragment.app.Fragment
import com.ixdalix.android.common.ActionClickListener
import com.ixdalix.android.common.DialogDismissListener

/**
 * base fragment, all fragment should extend this.
 */
abstract class BaseFragment : Fragment(), IBaseView {
    /**
     * Public entry point that runs the subclass's afterView. Nothing in this class calls it, so
     * whoever calls it decides when the subclass setup runs.
     */
    fun afterViewsBase() {
        afterView()
    }

    protected abstract fun afterView()

    override fun showLoadingDialog() {
        // Copying the activity getter into a local value gives a stable reference, so the is-check
        // below can smart-cast it to BaseActivity. Every forwarding method below repeats this
        // pattern.
        val activity = activity
        // If either check fails, for example after the fragment is detached, the call silently
        // does nothing and no loading dialog appears.
        if (activity is BaseActivity && isAdded) {
            activity.showLoadingDialog()
        }
    }

    override fun hideLoadingDialog() {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.hideLoadingDialog()
        }
    }

    override fun showNetworkError() {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.showNetworkError()
        }
    }

    /**
     * When the guard fails, the throwable is neither shown nor rethrown here, so it goes unhandled
     * by this fragment.
     */
    override fun checkThrowableError(it: Throwable) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.checkThrowableError(it)
        }
    }

    /**
     * The nullable listener and title pass through unchanged. Callers may omit them because
     * IBaseView declares null defaults.
     */
    override fun showCustomError(msg: String, dismissListener: DialogDismissListener?, title: String?) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.showCustomError(msg, dismissListener, title)
        }
    }

    override fun showCustomSuccess(msg: String, dismissListener: DialogDismissListener?, title: String?) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.showCustomSuccess(msg, dismissListener, title)
        }
    }

    override fun showCustomAction(title: String, msg: String, dismissListener: DialogDismissListener?) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.showCustomAction(title, msg, dismissListener)
        }
    }

    override fun showOrderPopup(
        serviceName: String,
        paymentType: String,
        orderValue: String,
        pending: Boolean,
        dismissListener: ActionClickListener
    ) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.showOrderPopup(
                serviceName,
                paymentType,
                orderValue,
                pending,
                dismissListener
            )
        }
    }

    /**
     * A null buttonText is passed to the activity as is; this method applies no default text.
     */
    override fun showButtonOrderPopup(
        serviceName: String,
        paymentType: String,
        orderValue: String,
        pending: Boolean,
        dismissListener: ActionClickListener,
        buttonText: String?
    ) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.showButtonOrderPopup(
                serviceName,
                paymentType,
                orderValue,
                pending,
                dismissListener,
                buttonText
            )
        }
    }

    override fun showButtonOrderMessagePopup(
        title: String,
        paymentMessage: String,
        orderValue: String,
        dismissListener: ActionClickListener
    ) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.showButtonOrderMessagePopup(
                title,
                paymentMessage,
                orderValue,
                dismissListener
            )
        }
    }

    override fun showCustomShortToast(msg: String) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.showCustomShortToast(msg)
        }
    }

    /**
     * Screen and event tracking use the same guard, so anything tracked while the fragment is
     * detached or hosted elsewhere is not recorded.
     */
    override fun trackScreen(screenName: String, className: String) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.trackScreen(screenName, className)
        }
    }

    override fun trackEvent(eventName: String, contents: Map<String, String>) {
        val activity = activity
        if (activity is BaseActivity && isAdded) {
            activity.trackEvent(eventName, contents)
        }
    }
}
