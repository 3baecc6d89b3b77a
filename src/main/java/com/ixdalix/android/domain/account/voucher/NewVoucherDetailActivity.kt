/*
 * Shows one MyVoucherResponse, received as the "data" extra, and on the voucher button opens the
 * order screen for that voucher's service with the voucher attached as an ExtraPromo. afterView
 * fills the image, amount, service name, reformatted expiry date, HTML description and the
 * optional notes. userVoucher copies the voucher's service fields into a Type and then picks the
 * target screen by that type's code. Both methods read only the data extra, so the extra must be
 * present before either runs.
 */
package com.ixdalix.android.domain.account.voucher

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.order.airconditioner.NewAirConditionerActivity_
import com.ixdalix.android.domain.order.carcleaning.NewCarCleaningActivity_
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.domain.order.foggingdisinfectant.NewDisinfectantCleaningActivity_
import com.ixdalix.android.domain.order.generalcleaning.NewGeneralCleaningActivity_
import com.ixdalix.android.domain.order.hydrocleaning.NewHydroCleaningActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_voucher_detail)
open class NewVoucherDetailActivity : BaseActivity() {

    @ViewById(R.id.voucherImg)
    lateinit var voucherImg: ImageView

    @ViewById(R.id.voucherValue)
    lateinit var voucherValue: FontTextView

    @ViewById(R.id.serviceName)
    lateinit var serviceName: FontTextView

    @ViewById(R.id.expiredDate)
    lateinit var expiredDate: FontTextView

    @ViewById(R.id.description)
    lateinit var description: FontTextView

    @ViewById(R.id.notes)
    lateinit var notes: FontTextView

    @ViewById(R.id.notesContainer)
    lateinit var notesContainer: LinearLayout


    @Extra("data")
    lateinit var data: MyVoucherResponse

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.title_voucher_detail))

        // The image is loaded only for a non-null, non-empty URL. Otherwise the ImageView keeps
        // whatever the layout gives it.
        if (data.voucher_img != null && data.voucher_img!!.isNotEmpty()) {
            Picasso.get()
                .load(data.voucher_img)
                .into(voucherImg)
        }

        val discount = data.formatted_amount
        val service = data.service_name
        val expired = data.valid_until

        voucherValue.text = discount
        serviceName.text = service

        // valid_until must match "yyyy-MM-dd HH:mm:ss" exactly, or DateTime.parse throws
        // IllegalArgumentException and the screen fails to open. The output pattern "dd MMM yyyy"
        // gives a two-digit day, a short month name in the default locale and a four-digit year.
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val dateTime = DateTime.parse(expired, formatter)
        expiredDate.text = dateTime.toString("dd MMM yyyy")

        description.text = UIUtil.fromHtml(data.voucher_desc)

        // The notes row is shown only for non-null notes; an empty string still shows the
        // container. Otherwise the container keeps its layout visibility.
        if (data.notes != null) {
            notesContainer.visibility = View.VISIBLE
            notes.text = data.notes
        }
    }

    /**
     * Bound by AndroidAnnotations to clicks on voucherButton.
     */
    @Click(R.id.voucherButton)
    fun userVoucher() {
        // The order screen receives the service as a Type whose code, name, id, image and
        // minimum-order fields are copied from the voucher. The when below matches on that code:
        // GC and IR share the general cleaning screen, and HW, MP, PC and HC share the hydro
        // cleaning screen. Any other code, including null, matches no branch, so the click starts
        // nothing.
        val serviceType = Type()
        serviceType.code = data.service_code
        serviceType.name = data.service_name
        serviceType.id = data.service_type_id
        serviceType.image = data.service_image
        // Both the numeric minimum and its display string are carried over, so the order screen
        // need not format the minimum itself.
        serviceType.min = data.minimum_order
        serviceType.minStr = data.minimum_order_str

        // Opens the order screen for the voucher's service with the promo applied
        when (serviceType.code) {
            "GC",
            "IR" -> NewGeneralCleaningActivity_.intent(this)
                .serviceType(serviceType)
                .extraPromo(ExtraPromo(data.voucher_code, data.voucher_name))
                .start()

            "AC" -> NewAirConditionerActivity_.intent(this)
                .serviceType(serviceType)
                .extraPromo(ExtraPromo(data.voucher_code, data.voucher_name))
                .start()

            "ULV" -> NewDisinfectantCleaningActivity_.intent(this)
                .extraPromo(ExtraPromo(data.voucher_code, data.voucher_name))
                .serviceType(serviceType)
                .start()

            "CW" -> NewCarCleaningActivity_.intent(this)
                .serviceType(serviceType)
                .extraPromo(ExtraPromo(data.voucher_code, data.voucher_name))
                .start()

            "HW",
            "MP",
            "PC",
            "HC" -> NewHydroCleaningActivity_.intent(this)
                .serviceType(serviceType)
                .extraPromo(ExtraPromo(data.voucher_code, data.voucher_name))
                .start()
        }
    }

}
