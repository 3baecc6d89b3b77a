/*
 * Runs the screen for buying one gift voucher, which arrives as an intent extra: it shows the
 * voucher's name and prices, lets the user change the quantity and pick a payment method, then
 * opens the confirmation screen. afterView fills the labels that do not depend on quantity and
 * creates the presenter, whose request later fills paymentData through loadPayment. The dialog
 * opened by selectPaymentMethod is built from paymentData. onSelectedData records the chosen
 * method. counter is the state shared by updateUI and btnOrder, which both multiply unit prices by
 * it.
 */
package com.ixdalix.android.domain.giftvoucher.detail.buy

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.giftvoucher.detail.confirmation.GiftVoucherConfirmationActivity_
import com.ixdalix.android.domain.giftvoucher.detail.model.GiftConfirmation
import com.ixdalix.android.domain.onlinepayment.SelectedPaymentCallback
import com.ixdalix.android.domain.onlinepayment.dialog.PaymentMethodDialogFragment
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.util.NumberUtil
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_buy_gift_voucher)
open class BuyGiftVoucherActivity : BaseActivity(), BuyGiftVoucherContract.View,
    SelectedPaymentCallback {

    @Extra
    lateinit var giftVoucher: GiftVoucherResponse

    @ViewById
    lateinit var voucherName: FontTextView

    @ViewById
    lateinit var voucherPrice: FontTextView

    @ViewById
    lateinit var discountValue: FontTextView

    @ViewById
    lateinit var minPcs: ImageView

    @ViewById
    lateinit var itemPcs: FontTextView

    @ViewById
    lateinit var totalPrice: FontTextView

    @ViewById
    lateinit var selectPayment: FontTextView

    @ViewById
    lateinit var selectedPaymentMethod: FontTextView

    @ViewById
    lateinit var promoPrice: FontTextView

    @ViewById
    lateinit var strikePrice: FontTextView

    @ViewById
    lateinit var discountPrice: FontTextView

    @ViewById
    lateinit var discountContainer: RelativeLayout

    /**
     * Quantity being bought, starting at 1. starterCounter is never reassigned here, so it stays
     * 1, minItem steps down by one to a floor of 1, and plusItem adds one with no upper limit.
     */
    private var counter = 1
    private var starterCounter = 1

    /**
     * Stays null until onSelectedData runs, and btnOrder will not proceed while it is null.
     */
    private var selectedPayment: PaymentGenericResponse? = null


    private lateinit var presenter: BuyGiftVoucherPresenter

    /**
     * Empty until the presenter's request succeeds, so opening the dialog earlier passes it an
     * empty list.
     */
    private var paymentData: List<PaymentGenericResponse> = ArrayList()

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.label_buy_gift_voucher))

        voucherName.text = giftVoucher.voucher_name
        promoPrice.text = giftVoucher.formatted_voucher_final_price

        // The strike-through price, the percent label and the discount row appear only for a
        // positive discount percent. updateUI fills the discount amount under the same condition.
        // Setting the flag with or keeps the paint flags already on the view.
        if (giftVoucher.voucher_discount_percent > 0) {
            strikePrice.text = giftVoucher.formatted_voucher_price
            strikePrice.paintFlags  = strikePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            discountValue.text = giftVoucher.formatted_voucher_discount_percent

            strikePrice.visibility = View.VISIBLE
            discountValue.visibility = View.VISIBLE
            discountContainer.visibility = View.VISIBLE
        }else{
            strikePrice.visibility = View.GONE
            discountValue.visibility = View.GONE
            discountContainer.visibility = View.GONE
        }

        // Built after the views are bound because the presenter calls back into this view.
        // onCreate starts the payment method request.
        presenter = BuyGiftVoucherPresenter(this, BuyGiftVoucherInteractor(this))
        presenter.onCreate()

        // Fills the quantity-dependent labels for the initial count of 1.
        updateUI()
    }

    @Click
    open fun minItem() {
        // At 1 nothing happens. For example, 3 becomes 2 and the labels are refreshed.
        if (counter > 1) {
            if (counter > starterCounter) {
                counter--
            } else {
                counter = 1
            }
            updateUI()
        }
    }

    @Click
    open fun plusItem() {
        // A count below starterCounter jumps up to it, and otherwise the count rises by one. For
        // example, 2 becomes 3.
        if (counter < starterCounter) {
            counter = starterCounter
        } else {
            counter++
        }
        updateUI()
    }

    @Click
    open fun selectPaymentMethod(){
        PaymentMethodDialogFragment.newInstance(paymentData)
            .show(supportFragmentManager, "PaymentDialog")
    }

    fun updateUI(){
        itemPcs.text = counter.toString()
        // Each total is the unit value times counter. For example, a final price of 50000 and a
        // count of 3 give 150000, which is then formatted.
        totalPrice.text = NumberUtil.formatPrice(giftVoucher.voucher_final_price * counter.toDouble())
        voucherPrice.text = NumberUtil.formatPrice(giftVoucher.voucher_price * counter.toDouble())

        if (giftVoucher.voucher_discount_percent > 0){
            discountPrice.text = NumberUtil.formatPrice(giftVoucher.voucher_discount_value * counter.toDouble())
        }

        // The minus icon uses a different drawable at 1, the only count at which minItem does
        // nothing.
        if (counter == 1) {
            minPcs.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_min_full_circle,
                    null
                )
            )
        } else {
            minPcs.setImageDrawable(
                ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.ic_min_full_circle_primary,
                    null
                )
            )
        }
    }

    override fun onSelectedData(method: PaymentGenericResponse) {
        this.selectedPayment = method
        selectedPaymentMethod.text = method.payment_method_name
        // After the first choice, the select label switches to the change text.
        selectPayment.text = getString(R.string.label_change)
    }

    override fun loadPayment(data: List<PaymentGenericResponse>) {
        // Replaces the list wholesale, and only dialogs opened after this call see it.
        this.paymentData = data
    }

    @Click
    open fun btnOrder() {
        // Ordering without a payment method shows a toast and stops here.
        if (selectedPayment == null){
            Toast.makeText(this, getString(R.string.error_select_payment_metod), Toast.LENGTH_SHORT).show()
            return
        }

        // The same products as updateUI are recomputed from counter rather than read back from the
        // labels. discount stays null when there is no discount percent.
        val promoPriceText = NumberUtil.formatPrice(giftVoucher.voucher_final_price * counter.toDouble())
        val subTotal = NumberUtil.formatPrice(giftVoucher.voucher_price * counter.toDouble())

        var discount: String? = null
        if (giftVoucher.voucher_discount_percent > 0) {
            discount = NumberUtil.formatPrice(giftVoucher.voucher_discount_value * counter.toDouble())
        }

        // selectedPayment cannot be null at this point because of the early return above.
        GiftVoucherConfirmationActivity_
            .intent(this)
            .confirmation(
                GiftConfirmation(
                    giftVoucher.voucher_id,
                    giftVoucher.voucher_name,
                    counter,
                    selectedPayment!!,
                    subTotal,
                    discount,
                    promoPriceText
                )
            ).start()

    }


    override fun onResume() {
        super.onResume()
        // Records the screen view each time the activity resumes, not just when it is first shown.
        trackScreen("Buy Gift Voucher", "Gift")
    }
}
