package com.ixdalix.android.base

import com.ixdalix.android.common.ActionClickListener
import com.ixdalix.android.common.DialogDismissListener

/**
 * function that commonly used by all view (activity/fragment) class
 */
interface IBaseView {
    /**
     * general function to showing loading dialog
     */
    fun showLoadingDialog()
    /**
     * general function to hide loading dialog
     */
    fun hideLoadingDialog()
    /**
     * general function to showing "network error" dialog
     */
    fun showNetworkError()
    /**
     * general function to check a throwable error.
     */
    fun checkThrowableError(it: Throwable)
    /**
     * general function to showing custom dialog error
     */
    fun showCustomError(msg: String, dismissListener: DialogDismissListener? = null, title: String? = null )
    /**
     * general function to showing custom dialog success
     */
    fun showCustomSuccess(msg: String, dismissListener: DialogDismissListener? = null, title: String? = null)
    /**
     * general function to showing custom dialog action
     */
    fun showCustomAction(title: String, msg: String, dismissListener: DialogDismissListener? = null)
    /**
     * general function to showing order popup dialog action
     */
    fun showOrderPopup(
        serviceName: String,
        paymentType: String,
        orderValue: String,
        pending: Boolean,
        dismissListener: ActionClickListener
    )
    /**
     * general function to showing order popup dialog success and action needed button
     */
    fun showButtonOrderPopup(
        serviceName: String,
        paymentType: String,
        orderValue: String,
        pending: Boolean,
        dismissListener: ActionClickListener,
        buttonText : String?
    )
    /**
     * general function to showing order message popup dialog with action button
     */
    fun showButtonOrderMessagePopup(
        title: String,
        paymentMessage: String,
        orderValue: String,
        dismissListener: ActionClickListener
    )

    /**
     * general function to showing short toast
     */
    fun showCustomShortToast(msg : String)
    /**
     * general function to track screen
     */
    fun trackScreen(screenName : String, className: String)
    /**
     * general function to track event
     */
    fun trackEvent(eventName: String, contents: Map<String, String>)
}
