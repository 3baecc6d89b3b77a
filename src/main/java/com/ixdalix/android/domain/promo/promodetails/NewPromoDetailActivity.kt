/*
 * Shows one promo voucher's details and lets the user start an order for that voucher's service.
 * afterView sets up the toolbar, builds a presenter over an interactor and asks it to load
 * promoId; the voucher then comes back through loadData, which stores it, fills the views and
 * reveals the container. orderNow reads the stored voucher, so it works only after loadData has
 * run, and calling it earlier touches an unset lateinit and throws. The voucher's service fields
 * are copied into a Type, and the service code picks which order screen opens.
 */
package com.ixdalix.android.domain.promo.promodetails

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.order.airconditioner.NewAirConditionerActivity_
import com.ixdalix.android.domain.order.carcleaning.NewCarCleaningActivity_
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.domain.order.foggingdisinfectant.NewDisinfectantCleaningActivity_
import com.ixdalix.android.domain.order.generalcleaning.NewGeneralCleaningActivity_
import com.ixdalix.android.domain.order.hydrocleaning.NewHydroCleaningActivity_
import com.ixdalix.android.domain.order.packageorder.order.NewPackageOrderActivity_
import com.ixdalix.android.domain.order.survey.SurveyOrderActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_new_promo_detail)
open class NewPromoDetailActivity : BaseActivity(), PromoDetailsContract.View {

    /**
     * Assigned only in loadData, and unset until the load has answered.
     */
    lateinit var detail: PromoVoucherResponse
    /**
     * Filled from the launching intent's extra; if that extra is absent, the value stays 0 and
     * that id is what gets loaded.
     */
    @JvmField
    @Extra
    var promoId: Int = 0

    @ViewById(R.id.promo_detail_img)
    lateinit var voucherImg: ImageView

    @ViewById(R.id.promo_period)
    lateinit var promoPeriod: FontTextView

    @ViewById(R.id.promo_name)
    lateinit var promoName: FontTextView

    @ViewById(R.id.value)
    lateinit var promoValue: FontTextView

    @ViewById(R.id.promo_code)
    lateinit var promoCode: FontTextView

    @ViewById(R.id.description)
    lateinit var description: FontTextView

    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        val title = getString(R.string.title_promo_detail)
        setPageTitle(title)
        // This view is given to the presenter so that results can come back through the contract's
        // methods, such as loadData.
        val presenter = PromoDetailsPresenter(this, PromoDetailsInteractor(this))
        presenter.load(promoId)
        trackScreen("Promo Detail", "Promo")
    }


    /**
     * Several codes share a screen: HC, HW and PC open the hydro cleaning order; GC and IR open
     * the general cleaning order; DC and MP open the survey order. CP is the only branch that
     * passes no ExtraPromo, so the package order opens without the voucher code. A code that is
     * not listed matches no branch, and the tap does nothing.
     */
    @Click
    open fun orderNow() {
        // The order screen gets the service through this Type, built from the voucher's service
        // fields rather than being looked up again.
        val type = Type()
        type.code = detail.service_code
        type.name = detail.service_name
        type.id = detail.service_type_id
        type.image = detail.service_image
        type.min = detail.minimum_order
        type.minStr = detail.minimum_order_str
        // Opens the order screen that matches the promo's service code
        when (type.code) {
            "AC" ->
                NewAirConditionerActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
            "CP" ->
                NewPackageOrderActivity_.intent(this)
                        .serviceType(type)
                        .start()
            "CW" ->
                NewCarCleaningActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
            "DC" ->
                SurveyOrderActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
            "GC" ->
                NewGeneralCleaningActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
            "HC" ->
                NewHydroCleaningActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
            "HW" ->
                NewHydroCleaningActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
            "IR" ->
                NewGeneralCleaningActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
            "MP" ->
                SurveyOrderActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
            "PC" ->
                NewHydroCleaningActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
            "ULV" ->
                NewDisinfectantCleaningActivity_.intent(this)
                        .serviceType(type)
                        .extraPromo(ExtraPromo(detail.voucher_code, detail.voucher_name))
                        .start()
        }
    }

    override fun loadData(promo: PromoVoucherResponse) {
        this.detail = promo
        // Both dates must match this pattern exactly, or parse throws before any view below is
        // filled.
        val p = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val d1 = DateTime.parse(detail.valid_from, p)
        val d2 = DateTime.parse(detail.valid_until, p)
        // The start shows only day and short month, and the end adds the year.
        promoPeriod.text = String.format("%s - %s",
                d1.toString("dd MMM"),
                d2.toString("dd MMM yyyy"))
        // With no image URL, the view keeps whatever image it already had, and no load is
        // cancelled or cleared.
        if (!detail.voucher_img.isNullOrEmpty()) {
            Picasso.get().load(detail.voucher_img).into(voucherImg)
        }
        promoName.text = detail.voucher_name
        promoValue.text = detail.voucher_amount
        promoCode.text = detail.voucher_code
        description.text = UIUtil.fromHtml(detail.voucher_desc)

        // The container is made visible only after every field above has been set, so a parse
        // failure earlier in this method leaves it as it was.
        findViewById<RelativeLayout>(R.id.container).visibility = View.VISIBLE

    }
}
