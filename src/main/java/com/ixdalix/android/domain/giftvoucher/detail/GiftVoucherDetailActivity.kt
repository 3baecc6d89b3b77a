/*
 * Shows the details of one gift voucher, fetched by the id passed in as an intent extra. Once the
 * views are bound, it builds a presenter backed by an interactor and asks it to load. The
 * presenter then calls loadDetail, which stores the voucher, fills every field and reveals the
 * container. A buy tap hands the stored voucher to the purchase screen, but only after loading has
 * succeeded.
 */
package com.ixdalix.android.domain.giftvoucher.detail

import android.graphics.Paint
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.giftvoucher.detail.buy.BuyGiftVoucherActivity_
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.gift_voucher_detail)
open class GiftVoucherDetailActivity : BaseActivity(), GiftVoucherDetailContract.View {

    /**
     * Stays null until loadDetail runs, so buyGift ignores taps made before the data arrives or
     * after a failed load.
     */
    private var giftVoucher: GiftVoucherResponse? = null
    private lateinit var presenter: GiftVoucherDetailPresenter

    @Extra
    lateinit var voucherId: String

    @ViewById
    lateinit var container: RelativeLayout

    @ViewById
    lateinit var promoName: FontTextView

    @ViewById
    lateinit var promoPrice: FontTextView

    @ViewById
    lateinit var strikePrice: FontTextView

    @ViewById
    lateinit var promoImg: ImageView

    @ViewById
    lateinit var promoContainer: LinearLayout

    @ViewById
    lateinit var discountValue: FontTextView

    @ViewById
    lateinit var expiredDate: FontTextView

    @ViewById
    lateinit var description: FontTextView

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle(getString(R.string.label_detail_gift_voucher))

        // The presenter is built here because the interactor needs this activity as its context.
        presenter = GiftVoucherDetailPresenter(this, GiftVoucherDetailInteractor(this))
        // The voucherId extra is injected before the views are bound, so it is set by this point.
        presenter.loadData(voucherId)
    }

    @Click
    fun buyGift() {
        if (giftVoucher != null) {
            BuyGiftVoucherActivity_.intent(this)
                .giftVoucher(giftVoucher)
                .start()
        }
    }

    override fun loadDetail(giftVoucher: GiftVoucherResponse) {
        this.giftVoucher = giftVoucher
        Picasso.get()
            .load(giftVoucher.voucher_img)
            .into(promoImg)

        promoName.text = giftVoucher.voucher_name
        promoPrice.text = giftVoucher.formatted_voucher_final_price
        strikePrice.text = giftVoucher.formatted_voucher_price
        discountValue.text = giftVoucher.formatted_voucher_discount_percent

        // OR-ing the flag keeps any existing paint flags on the view while drawing a line through
        // the original price.
        strikePrice.paintFlags = strikePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // The discount block appears only for a percent strictly above zero, so a value of 0.0
        // hides it.
        if (giftVoucher.voucher_discount_percent > 0.0) {
            promoContainer.visibility = View.VISIBLE
        } else {
            promoContainer.visibility = View.GONE
        }

        // The expiry string must match this exact pattern, or Joda's parse throws
        // IllegalArgumentException and the screen is left unfilled.
        val df = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val date = DateTime.parse(giftVoucher.expired_datetime, df)
        // The output format gives the month as an abbreviated name, in the default locale.
        expiredDate.text = date.toString("dd MMM yyyy")
        description.text = UIUtil.fromHtml(giftVoucher.voucher_desc)

        // The content becomes visible only after every field above has been set, so a half-filled
        // screen is never shown.
        container.visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Gift Voucher Detail", "Gift")
    }
}
