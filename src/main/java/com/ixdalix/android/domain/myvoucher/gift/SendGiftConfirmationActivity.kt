/*
 * Shows the confirmation step for gifting a voucher, built entirely from the SendGiftData extra,
 * and asks the presenter to send it when the send button is clicked. afterView fills both the
 * detail views and the confirmation views and creates the presenter, so a click can only be
 * handled after afterView has run. When the request succeeds the presenter calls sendSuccess,
 * which switches from the detail container to the confirmation container and sets voucherSend.
 * Back navigation then reads that flag.
 */
package com.ixdalix.android.domain.myvoucher.gift

import android.app.TaskStackBuilder
import android.content.Intent
import android.graphics.Typeface
import android.widget.RelativeLayout
import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.myvoucher.MainMyVoucherActivity_
import com.ixdalix.android.domain.myvoucher.gift.model.SendGiftData
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_send_gift_confirmation)
open class SendGiftConfirmationActivity : BaseActivity(), SendGiftConfirmationContract.View {

    private lateinit var presenter: SendGiftConfirmationPresenter
    /**
     * Set to true only by sendSuccess; once true, back no longer returns to the gift form.
     */
    private var voucherSend: Boolean = false

    @ViewById lateinit var confirmationTitle: FontTextView
    @ViewById lateinit var confirmationReceiver: FontTextView
    @ViewById lateinit var confirmationMessage: FontTextView
    @ViewById lateinit var detailContainer: RelativeLayout
    @ViewById lateinit var confirmationContainer: RelativeLayout
    @ViewById lateinit var voucherName: FontTextView
    @ViewById lateinit var receiver: FontTextView
    @ViewById lateinit var message: FontTextView
    @Extra lateinit var data: SendGiftData

    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle("Konfirmasi Gift Voucher")

        voucherName.text = data.voucherName
        receiver.text = data.hp
        message.text = data.notes

        // For a voucher name of "Pulsa" and a price of "Rp10.000", the title reads "Pulsa Senilai
        // Rp10.000", with the first occurrence of the price text in bold.
        SpanEZ.from(confirmationTitle)
            .withContent(String.format("%s Senilai %s", data.voucherName, data.voucherPrice))
            .style(Word.findFirst(data.voucherPrice), Typeface.BOLD)
            .apply()
        // The confirmation views are filled here, so sendSuccess only has to change visibility.
        confirmationReceiver.text = data.hp
        confirmationMessage.text = data.notes
        // The presenter is a lateinit field, so sendGift must not run before this line.
        presenter = SendGiftConfirmationPresenter(this, SendGiftConfirmationInteractor(this))
    }

    override fun sendSuccess() {
        setPageTitle("Konfirmasi Sukses")
        voucherSend = true
        // Fully qualified: the simple name View refers to the contract's View inside this class
        confirmationContainer.visibility = android.view.View.VISIBLE
        detailContainer.visibility = android.view.View.GONE
    }

    @Click
    open fun sendGift() {
        presenter.sendVoucher(data.voucherId, data.hp, data.notes)
    }

    override fun onBackPressed() {
        // After a successful send, back opens MainMyVoucherActivity_ with CLEAR_TOP, and
        // TaskStackBuilder rebuilds its parent stack instead of returning to the form screens.
        if (voucherSend) {
            val intent =
                MainMyVoucherActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get()
            TaskStackBuilder.create(this).addNextIntentWithParentStack(intent).startActivities()
        } else {
            super.onBackPressed()
        }
    }
}
