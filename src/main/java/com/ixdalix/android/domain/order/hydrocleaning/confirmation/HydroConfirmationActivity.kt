/*
 * Shows a read-only summary of a hydro-cleaning order and submits it when Next is tapped. After
 * the views are bound, afterView picks the data source: a guest order already carries name, phone
 * and email, while for a signed-in user (null fullName) those fields come from loadProfile. next
 * sends either a signed-in or a guest order form through the presenter. orderSuccess keeps the
 * order id and either opens online payment or shows the result popup at once. The popup then leads
 * to the order details or back to the main screen.
 */
package com.ixdalix.android.domain.order.hydrocleaning.confirmation

import android.app.TaskStackBuilder
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ActionClickListener
import com.ixdalix.android.common.view.FloatTextView
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.myorders.details.OrderDetailsActivity_
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.domain.order.common.model.OrderItemConfirm
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.form.order.ServiceItemsForm
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.util.NumberUtil
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_hydro_confirmation)
open class HydroConfirmationActivity: BaseActivity(), HydroConfirmationContract.View {

    /**
     * Built in afterView, so next must not run before the views are bound.
     */
    private lateinit var presenter: HydroConfirmationPresenter

    /**
     * Filled from the intent extra "hydroConfirm". Reading it before injection throws, because it
     * is lateinit.
     */
    @Extra("hydroConfirm")
    lateinit var hydroConfirm: OrderItemConfirm

    @ViewById(R.id.layanan)
    lateinit var layanan: FloatTextView

    @ViewById(R.id.fullName)
    lateinit var fullName: FloatTextView

    @ViewById(R.id.phoneNo)
    lateinit var phoneNo: FloatTextView

    @ViewById(R.id.email)
    lateinit var email: FloatTextView

    @ViewById(R.id.address)
    lateinit var address: FontTextView

    @ViewById(R.id.addressDetail)
    lateinit var addressDetail: FontTextView

    @ViewById(R.id.paymentMethod)
    lateinit var paymentMethod: FloatTextView

    @ViewById(R.id.basePrice)
    lateinit var basePrice: FontTextView

    @ViewById(R.id.transportPrice)
    lateinit var transportPrice: FontTextView

    @ViewById(R.id.promoPrice)
    lateinit var promoPrice: FontTextView

    @ViewById(R.id.additionalPrice)
    lateinit var additionalPrice: FontTextView

    @ViewById(R.id.totalPrice)
    lateinit var totalPrice: FontTextView

    @ViewById(R.id.date)
    lateinit var date: FloatTextView

    @ViewById(R.id.unitCount)
    lateinit var unitCount: FloatTextView

    @ViewById(R.id.duration)
    lateinit var duration: FloatTextView

    @ViewById(R.id.discount_container)
    lateinit var discountContainer: RelativeLayout

    @ViewById(R.id.additional_container)
    lateinit var additionalContainer: RelativeLayout

    /**
     * Stays 0 until orderSuccess sets it. The popup listener reads it later to open the order that
     * was just created.
     */
    private var orderId = 0

    @Click(R.id.next)
    fun next() {
        // Flattens every nested item into one list. service_item_id carries the item id. For example,
        // two groups holding 2 and 1 items give 3 entries.
        val services = ArrayList<ServiceItemsForm>()
        for(item in hydroConfirm.items) {
            for(confirmItem in item.item) {
                services.add(ServiceItemsForm(service_item_id = confirmItem.id,duration = confirmItem.qty.toDouble()))
            }
        }
        // A null fullName marks a signed-in user. That path needs a non-null addressId, or the !!
        // throws. The guest form sends contact details and map coordinates inline instead of an
        // address id.
        if(hydroConfirm.fullName == null) {
            presenter.saveOrder(LoginOrderForm(
                hydroConfirm.date,
                hydroConfirm.id,
                null,
                payment_method = hydroConfirm.payment.payment_method_id,
                payment_id = hydroConfirm.paymentId,
                address_id = hydroConfirm.addressId!!,
                cleaner = hydroConfirm.cleaner,
                promo_code = hydroConfirm.promoCode,
                branch_id = hydroConfirm.branch_id,
                additional_charges = hydroConfirm.additional,
                service_items = services
            ))
        } else {
            presenter.saveGuest(GuestOrderForm(
                hydroConfirm.date,
                hydroConfirm.id,
                null,
                payment_method = hydroConfirm.payment.payment_method_id,
                payment_id = hydroConfirm.paymentId,
                hp = hydroConfirm.phoneNo,
                fullname = hydroConfirm.fullName,
                email = hydroConfirm.email,
                detail = hydroConfirm.detail,
                address_google = hydroConfirm.addressNameGoogle,
                latitude = hydroConfirm.latitude,
                longitude = hydroConfirm.longitude,
                cleaner = hydroConfirm.cleaner,
                promo_code = hydroConfirm.promoCode,
                branch_id = hydroConfirm.branch_id,
                additional_charges = hydroConfirm.additional,
                service_items = services
            ))
        }
    }

    @AfterViews
    override fun afterView() {
        super.hasToolbar()
        super.hasPrimaryBackButton()
        super.setPageTitle(getString(R.string.title_confirmation))
        presenter = HydroConfirmationPresenter(this, HydroConfirmationInteractor(this))
        // Same null-fullName test as next, so the screen and the submitted form always follow the
        // same branch.
        if(hydroConfirm.fullName == null) {
            presenter.onCreate()
        } else {
            // The guest path needs phoneNo and email as well as fullName to be non-null, or the !!
            // throws.
            loadData(hydroConfirm.fullName!!, hydroConfirm.phoneNo!!, hydroConfirm.email!!)
        }
    }

    /**
     * Fills the contact rows from the account for the signed-in case and routes through the same
     * loadData as guests.
     */
    override fun loadProfile(accountResponse: AccountResponse) {
        loadData(accountResponse.fullname, accountResponse.hp, accountResponse.email)
    }

    private fun loadData(fullname: String, phone: String, mail: String) {
        layanan.value = hydroConfirm.serviceName
        this.fullName.value = fullname
        phoneNo.value = phone
        email.value = mail
        address.text = hydroConfirm.addressNameGoogle
        addressDetail.text = hydroConfirm.detail
        paymentMethod.value = hydroConfirm.payment.payment_method_name
        basePrice.text = hydroConfirm.price.formatted_base_price
        transportPrice.text = hydroConfirm.price.formatted_transport_fee
        promoPrice.text = hydroConfirm.price.formatted_discount
        additionalPrice.text = hydroConfirm.price.formatted_additional_prices
        // The test is on the raw string, so only exactly "0" leaves the row as the layout set it.
        // Any other text, including "0.00", shows it.
        if(hydroConfirm.price.discount != "0") {
            discountContainer.visibility = View.VISIBLE
        }
        if(hydroConfirm.price.additional_prices != "0") {
            additionalContainer.visibility = View.VISIBLE
        }
        totalPrice.text = hydroConfirm.price.formatted_grand_total

        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
        // hydroConfirm.date must match "yyyy-MM-dd HH:mm". Joda throws on any other shape, and
        // then the screen is never shown.
        val dateTime = DateTime.parse(hydroConfirm.date, formatter)

        date.value = dateTime.toString("dd MMM yyyy HH:mm")
        // Sums over every nested item. Quantities 2 and 1 with durationTotal 1.5 and 1.0 show "3
        // Unit" and format 2.5 hours.
        var unit = 0
        var duration = 0.0
        for(item in hydroConfirm.items) {
            for(data in item.item) {
                unit += data.qty
                duration += data.durationTotal
            }
        }
        unitCount.value = String.format("%s Unit", unit)
        this.duration.value = NumberUtil.formatHourString(duration)
        // Shown last, so the content appears only once every field has been filled.
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    override fun orderSuccess(orderId: Int, url: String?) {
        this.orderId = orderId
        if(url != null) {
            // Request code 1 is the one onActivityResult checks to show the popup after payment.
            WebViewPaymentActivity_.intent(this).url(url).startForResult(1)
        } else {
            // Without a payment URL there is no payment step, so the popup opens in its pending
            // state.
            showPopup(true)
        }
    }

    private fun showPopup(pending: Boolean) {
        super.showOrderPopup(
            hydroConfirm.serviceName,
            hydroConfirm.payment.payment_method_name,
            hydroConfirm.price.formatted_grand_total,
            pending,
            object : ActionClickListener {
                override fun onActionClick(type: String) {
                    // The details screen opens on top of its declared parent stack, so Back goes
                    // through the parent rather than to this confirmation. Any other action type
                    // clears back to the main screen.
                    if(type == "actionDetail") {
                        val intent = OrderDetailsActivity_.intent(this@HydroConfirmationActivity)
                            .id(orderId)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .get()
                        TaskStackBuilder.create(this@HydroConfirmationActivity)
                            .addNextIntentWithParentStack(intent)
                            .startActivities()
                    } else {
                        MainParentActivity_.intent(this@HydroConfirmationActivity)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .start()
                    }
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bundle = data?.extras
        if(requestCode == 1) {
            val pr = bundle?.getParcelable<PaymentReturn?>("payment_result")
            // The popup is non-pending only when the returned code is exactly "00". A missing
            // intent, bundle or PaymentReturn gives null, which counts as pending.
            showPopup(pr?.resultCode != "00")
        }
    }
}
