/*
 * Gives every screen the same base behaviour: the locale context wrap, Firebase analytics logging,
 * toolbar setup and the dialogs that the IBaseView methods ask for. Subclasses call hasToolbar
 * first and then one of the button helpers; these act on supportActionBar through ?., so without
 * an action bar they do nothing. Each dialog method posts its work with runOnUiThread, so
 * background callers can use it. The one loading dialog lives in dialogPlus and is shared by
 * showLoadingDialog and hideLoadingDialog. Order popups report the user's choice to an
 * ActionClickListener as the tag "actionDetail" or "actionDismiss".
 */
package com.ixdalix.android.base

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.ixdalix.android.R
import com.ixdalix.android.common.ActionClickListener
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.util.LocaleUtil
import com.ixdalix.android.util.UIUtil
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import mehdi.sakout.fancybuttons.FancyButton
import retrofit2.HttpException

abstract class BaseActivity : AppCompatActivity(), IBaseView {

    /**
     * The loading dialog now showing, or null. showLoadingDialog reads it to skip a second dialog,
     * and hideLoadingDialog clears it.
     */
    private var dialogPlus: DialogPlus? = null

    /**
     * Assigned in onCreate, so calling trackScreen or trackEvent before onCreate throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun attachBaseContext(newBase: Context?) {
        // Every activity gets its base context passed through LocaleUtil.wrap with the tag "in"
        // before the framework attaches it. A null context is passed on as null.
        super.attachBaseContext(newBase?.let { LocaleUtil.wrap(it, "in") })
    }

    protected abstract fun afterView()

    /**
     * Public entry to the protected afterView, so code outside the subclass can trigger it.
     */
    fun afterViewBase() = afterView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = Firebase.analytics
    }

    override fun trackScreen(screenName: String, className: String) {
        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, className)
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
    }

    override fun trackEvent(eventName: String, contents: Map<String, String>) {
        val bundle = Bundle()
        // Each map entry becomes one string parameter. An empty map logs the event with an empty
        // bundle.
        contents.forEach {
            bundle.putString(it.key, it.value)
        }
        firebaseAnalytics.logEvent(eventName, bundle)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The toolbar's up button also ends up here through onOptionsItemSelected.
        finish()
    }

    /**
     * Needs a view with id R.id.toolbar in the current layout, so call it after the content view
     * is set. It clears the title so that setPageTitle or pageTitle can set it later.
     */
    protected fun hasToolbar() = run {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.title = null
        supportActionBar?.setDisplayShowCustomEnabled(false)
        supportActionBar?.setDisplayUseLogoEnabled(false)
    }

    /**
     * This helper and the three below only take effect once a support action bar exists, for
     * example after hasToolbar.
     */
    protected fun hasBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    protected fun hasPrimaryBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_left)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    protected fun hasCloseButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_close)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    protected fun hasPrimaryCloseButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val upArrow = ContextCompat.getDrawable(this, R.drawable.ic_close_primary)
        supportActionBar?.setHomeAsUpIndicator(upArrow)
    }

    fun setPageTitle(title: String) {
        supportActionBar?.setTitle(title)
    }

    // Property form of setPageTitle, which callers use as well.
    var pageTitle: String
        get() = supportActionBar?.title?.toString() ?: ""
        /**
         * A property setter would compile to setPageTitle(String), which would clash with the
         * function above on the JVM, so it is renamed. The getter returns "" when there is no
         * action bar or no title.
         */
        @JvmName("pageTitle") set(value) = setPageTitle(value)

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Treats the up arrow like a back press and returns true to consume the event.
            android.R.id.home -> { onBackPressed(); return true }
        }
        // Other items go on to the options-item handlers.
        return super.onOptionsItemSelected(item)
    }

    override fun showLoadingDialog() {
        // This check runs on the caller's thread, so two calls made close together from another
        // thread can both get past it. The hideLoadingDialog inside the block then dismisses the
        // older dialog.
        if (dialogPlus?.isShowing == true) {
            return
        }
        runOnUiThread {
            // On the UI thread runOnUiThread runs its block at once, so the old dialog is
            // dismissed and the field cleared before the new one is built.
            hideLoadingDialog()

            val builder = DialogPlus.newDialog(this)
                .setGravity(Gravity.CENTER)
                .setContentHolder(
                    ViewHolder(
                        LayoutInflater.from(this)
                            .inflate(R.layout.view_loader, null)
                    )
                )
                .setCancelable(false)
                .setContentBackgroundResource(R.drawable.bg_loader)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
            dialogPlus = builder.create()
            dialogPlus?.show()
        }
    }

    override fun hideLoadingDialog() {
        runOnUiThread {
            // With no dialog showing, this only sets the field to null again.
            dialogPlus?.dismiss()
            dialogPlus = null
        }
    }

    override fun showNetworkError() {
        runOnUiThread {
            val dialog = AlertDialog.Builder(this)
            dialog.setTitle(R.string.error_server_title)
            dialog.setMessage(R.string.error_server_message)
            // The retry button only closes the dialog; it does not re-run the failed request.
            dialog.setPositiveButton(R.string.error_server_retry) { dialog, _ -> dialog.dismiss() }
            dialog.create().show()
        }
    }

    override fun showCustomError(msg: String, dismissListener: DialogDismissListener?, title: String?) {
        runOnUiThread {
            // A null title falls back to the literal "Oops!", while the success dialog uses a
            // string resource.
            val errorTitle = title ?: "Oops!"
            val dialog = SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
                .setTitleText(errorTitle)
                .setContentText(msg)
            dialog.setCancelable(false)
            // The listener runs on every dismissal of the dialog, not only on a button press.
            dialog.setOnDismissListener { dismissListener?.onDismiss() }
            dialog.show()
            // The dialog builds its views when it is shown, so the confirm button can only be
            // found and restyled after show().
            dialog.findViewById<Button>(R.id.confirm_button)
                .setBackgroundResource(R.drawable.primary_btn_background)
        }
    }

    override fun showCustomSuccess(msg: String, dismissListener: DialogDismissListener?, title: String?) {
        runOnUiThread {
            val dialogTitle = title ?: getString(R.string.label_success)
            val dialog = SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText(dialogTitle)
                .setContentText(msg)
            dialog.setCancelable(false)
            dialog.setOnDismissListener { dismissListener?.onDismiss() }
            dialog.show()
            dialog.findViewById<Button>(R.id.confirm_button)
                .setBackgroundResource(R.drawable.primary_btn_background)
        }
    }

    override fun showCustomAction(title: String, msg: String, dismissListener: DialogDismissListener?) {
        runOnUiThread {
            val dialog = SweetAlertDialog(this, SweetAlertDialog.NORMAL_TYPE)
                .setTitleText(title)
                .setContentText(msg)
                .setConfirmText(getString(R.string.label_yes))
                .setCancelText(getString(R.string.label_no))
            dialog.setCancelable(false)
            // Only "yes" dismisses the dialog and then calls dismissListener, so the listener
            // serves as the confirm action. "No" closes the dialog without calling it.
            dialog.setConfirmClickListener {
                dialog.dismiss()
                dismissListener?.onDismiss()
            }
            dialog.setCancelClickListener {
                dialog.dismiss()
            }
            dialog.show()
            dialog.findViewById<Button>(R.id.confirm_button)
                .setBackgroundResource(R.drawable.primary_btn_background)
        }
    }

    override fun checkThrowableError(it: Throwable) {
        // Only throwables that are not HttpException get the network-error dialog. An
        // HttpException shows nothing at this level.
        if (it !is HttpException) {
            showNetworkError()
        }
    }

    override fun showOrderPopup(serviceName: String, paymentType: String, orderValue: String, pending: Boolean,
                                dismissListener: ActionClickListener) {
        // Passing null for buttonText keeps the button label from the layout.
        showButtonOrderPopup(serviceName, paymentType, orderValue, pending, dismissListener, null)
    }

    override fun showButtonOrderPopup(serviceName: String, paymentType: String, orderValue: String, pending: Boolean,
                                      dismissListener: ActionClickListener, buttonText: String?) {
        runOnUiThread {
            val builder = AlertDialog.Builder(this).apply {
                val viewOrder = LayoutInflater.from(this@BaseActivity)
                        .inflate(R.layout.view_popup_order, null)

                val orderSubtitle = viewOrder.findViewById<FontTextView>(R.id.order_subtitle)
                val orderPayment = viewOrder.findViewById<FontTextView>(R.id.order_payment)
                val orderValueText = viewOrder.findViewById<FontTextView>(R.id.order_value)
                val orderDetailBtn = viewOrder.findViewById<FancyButton>(R.id.order_detail)

                orderSubtitle.text = String.format(getString(R.string.label_order_success_subtitle), serviceName)
                // The pending flag picks the pending-payment template over the normal one; either
                // is filled with paymentType.
                if (pending) {
                    orderPayment.text = String.format(getString(R.string.label_order_pending_payment), paymentType)
                } else {
                    orderPayment.text = String.format(getString(R.string.label_order_payment), paymentType)
                }
                orderValueText.text = orderValue

                if (buttonText != null) {
                    orderDetailBtn.setText(buttonText)
                }

                setView(viewOrder)
            }

            val dialog = builder.create()
            dialog.show()

            // The button is looked up in the shown dialog, so its listener is attached after
            // show(). A click reports "actionDetail" and then dismisses the dialog.
            val viewOrder = dialog.findViewById<View>(R.id.order_detail)
            viewOrder?.setOnClickListener {
                dismissListener.onActionClick("actionDetail")
                dialog.dismiss()
            }

            // Fires on back or outside touch. dismiss() from the detail button does not trigger
            // the cancel listener, so each close reports only one tag.
            dialog.setOnCancelListener {
                dismissListener.onActionClick("actionDismiss")
            }
        }
    }

    /**
     * Uses the same popup layout, but title and payment text are rendered as HTML through
     * UIUtil.fromHtml and the button keeps its layout label.
     */
    override fun showButtonOrderMessagePopup(title: String, paymentMessage: String, orderValue: String,
                                      dismissListener: ActionClickListener) {
        runOnUiThread {
            val builder = AlertDialog.Builder(this).apply {
                val viewOrder = LayoutInflater.from(this@BaseActivity)
                    .inflate(R.layout.view_popup_order, null)

                val orderSubtitle = viewOrder.findViewById<FontTextView>(R.id.order_subtitle)
                val orderPayment = viewOrder.findViewById<FontTextView>(R.id.order_payment)
                val orderValueText = viewOrder.findViewById<FontTextView>(R.id.order_value)

                orderSubtitle.text = UIUtil.fromHtml(title)
                orderPayment.text = UIUtil.fromHtml(paymentMessage)
                orderValueText.text = orderValue

                setView(viewOrder)
            }

            val dialog = builder.create()
            dialog.show()

            val viewOrder = dialog.findViewById<View>(R.id.order_detail)
            viewOrder?.setOnClickListener {
                dismissListener.onActionClick("actionDetail")
                dialog.dismiss()
            }

            dialog.setOnCancelListener {
                dismissListener.onActionClick("actionDismiss")
            }
        }
    }

    override fun showCustomShortToast(msg: String) {
        // Posted to the UI thread so the toast can be requested from any thread.
        runOnUiThread {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
