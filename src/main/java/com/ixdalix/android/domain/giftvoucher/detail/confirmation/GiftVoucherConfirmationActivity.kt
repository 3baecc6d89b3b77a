/*
 * Shows a read-only summary of a gift voucher purchase that arrives as an extra, and submits it
 * through the presenter when the order button is tapped. The presenter answers with orderSuccess.
 * A payment URL is opened either by an external app or by the in-app payment web view, both under
 * the request code WEBVIEW_METHOD. The result of that screen comes back in onActivityResult and
 * becomes a popup saying the payment is complete or still pending. With no URL, the completion
 * popup appears straight away.
 */
package com.ixdalix.android.domain.giftvoucher.detail.confirmation

import android.app.TaskStackBuilder
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.giftvoucher.detail.model.GiftConfirmation
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.myvoucher.MainMyVoucherActivity_
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn

import mehdi.sakout.fancybuttons.FancyButton

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_confirmation_gift)
open class GiftVoucherConfirmationActivity :
    BaseActivity(),
    GiftVoucherConfirmationContract.View {

    @field:Extra
    lateinit var confirmation: GiftConfirmation

    @field:ViewById
    lateinit var discountContainer: RelativeLayout

    @field:ViewById
    lateinit var voucherName: FontTextView

    @field:ViewById
    lateinit var discountPrice: FontTextView

    @field:ViewById
    lateinit var paymentMethod: FontTextView

    @field:ViewById
    lateinit var totalPrice: FontTextView

    @field:ViewById
    lateinit var voucherQty: FontTextView

    @field:ViewById
    lateinit var voucherPrice: FontTextView

    private lateinit var presenter: GiftVoucherConfirmationPresenter

    companion object {
        /**
         * Both ways of launching the payment use this one request code, so onActivityResult
         * handles an external app and the in-app web view alike.
         */
        val WEBVIEW_METHOD = 0x1
    }

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle("Konfirmasi Pembelian")

        voucherName.text = confirmation.voucherName
        voucherQty.text = "${confirmation.qty} ${getString(R.string.label_gift_voucher)}"
        paymentMethod.text =
            confirmation.paymentMethod.payment_method_name
        totalPrice.text = confirmation.totalPrice
        voucherPrice.text = confirmation.totalVoucherPrice
        // The discount row appears only when a discount value exists. Otherwise it is set to GONE,
        // so it takes no space in the layout.
        if (confirmation.totalVoucherDiscount != null) {
            discountPrice.text = confirmation.totalVoucherDiscount
            discountContainer.visibility = View.VISIBLE
        } else {
            discountContainer.visibility = View.GONE
        }

        // The presenter is created only here, after the views are injected. A call to btnOrder
        // before this point would hit an uninitialized lateinit.
        presenter = GiftVoucherConfirmationPresenter(
            this,
            GiftVoucherConfirmationInteractor(this)
        )
    }

    @Click
    fun btnOrder() {
        presenter.saveOrder(confirmation)
    }

    override fun orderSuccess(url: String?) {
        if (url != null) {
            // Deeplink methods hand the URL to whichever app handles ACTION_VIEW. If no app can
            // handle it, ActivityNotFoundException is caught and the pending popup is shown
            // instead.
            if (confirmation.paymentMethod.deeplink) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                try {
                    startActivityForResult(intent, WEBVIEW_METHOD)
                } catch (e: ActivityNotFoundException) {
                    showPopup(true)
                }
            } else {
                WebViewPaymentActivity_.intent(this).url(url)
                    .startForResult(WEBVIEW_METHOD)
            }
        } else {
            // A null URL means there is no payment step to open, so the purchase is reported as
            // complete.
            showPopup(false)
        }
    }

    private fun showPopup(pending: Boolean) {
        val alertDialog = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.view_popup_voucher, null)
        val orderSubTitle = dialogView.findViewById<FontTextView>(R.id.order_subtitle)
        // When pending is true the text says the payment awaits confirmation. When it is false the
        // text thanks the user for the purchase.
        orderSubTitle.text = if (pending) {
            "Pembayaran Anda untuk\n${confirmation.voucherName}\nmasih menunggu konfirmasi"
        } else {
            "Terima kasih telah melakukan pembelian\n${confirmation.voucherName}"
        }
        val viewVoucher = dialogView.findViewById<FancyButton>(R.id.view_voucher)
        alertDialog.setView(dialogView)
        val dialog = alertDialog.create()
        dialog.show()
        // This listener does not dismiss the dialog. It only rebuilds the task so the voucher list
        // opens with its declared parent activities beneath it.
        viewVoucher.setOnClickListener {
            val mainMyOrderActivity =
                MainMyVoucherActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get()
            TaskStackBuilder.create(this)
                .addNextIntentWithParentStack(mainMyOrderActivity)
                .startActivities()
        }
        // Cancelling the dialog, for example with back or an outside tap, returns to the main
        // screen with CLEAR_TOP.
        dialog.setOnCancelListener {
            MainParentActivity_.intent(this).flags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
            ).start()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        val extras: Bundle? = data?.extras
        // Results with any other request code are ignored here. When data or its extras are
        // missing, pr is null, and null is not "00", so the pending popup shows. For example, "00"
        // gives showPopup(false), while null gives showPopup(true).
        if (requestCode == WEBVIEW_METHOD) {
            // Any payment result code other than "00" is treated as pending
            val pr: PaymentReturn? = extras?.getParcelable("payment_result")
            showPopup(pr?.resultCode != "00")
        }
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Confirm Buy Gift Voucher", "Gift")
    }
}
