/*
 * Form screen for gifting one voucher, passed in as the voucher extra. It shows the voucher name,
 * asks for a receiver phone number and an optional message, and on send opens the confirmation
 * screen with a SendGiftData bundle. No request is made from this screen.
 */
package com.ixdalix.android.domain.myvoucher.gift

import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.myvoucher.gift.model.SendGiftData
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_send_gift)
open class SendGiftVoucherActivity : BaseActivity() {
    @Extra lateinit var voucher: MyVoucherResponse
    @ViewById lateinit var promoName: FontTextView
    @ViewById lateinit var phoneField: TextInputLayout
    @ViewById lateinit var messageField: EditText

    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle("Kirim Gift Voucher")
        promoName.text = voucher.voucher_name
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Send Gift Voucher", "Voucher")
    }

    @Click
    open fun sendGift() {
        // The non-null assertion requires the TextInputLayout to contain an EditText.
        val number = phoneField.editText!!.text.toString()
        // Only an empty number is rejected. The error is shown on the field and the screen stays
        // open.
        if (number.isEmpty()) {
            phoneField.error = "Penerima tidak boleh kosong"
            return
        }

        // The formatted amount becomes the price that is bolded on the confirmation screen. An
        // empty message is passed as an empty string, not null.
        SendGiftConfirmationActivity_.intent(this).data(
            SendGiftData(voucher.voucher_id, voucher.voucher_name,
            voucher.formatted_amount, number, messageField.text.toString())
        ).start()
    }
}
