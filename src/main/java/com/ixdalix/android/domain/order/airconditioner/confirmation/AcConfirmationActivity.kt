/*
 * Shows a read-only summary of an air-conditioner service order and submits it. After the views
 * are bound, it builds the presenter; if the order extra has no full name it calls
 * presenter.onCreate and waits for loadProfile, otherwise it uses the contact details in the
 * extra. Both paths end in loadData, which fills every field and then reveals the scroll
 * container. The next click sends a logged-in or a guest order. On success, a payment URL opens a
 * web payment screen whose result decides whether the completion popup is marked pending; with no
 * URL, the popup shows as pending straight away.
 */
package com.ixdalix.android.domain.order.airconditioner.confirmation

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
import com.ixdalix.android.service.rest.form.order.BrandForm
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

@EActivity(R.layout.activity_car_confirmation)
open class AcConfirmationActivity : BaseActivity(), AcConfirmationContract.View {

    /**
     * Created in afterView, so next and any view callbacks depend on afterView having run first.
     */
    private lateinit var presenter: AcConfirmationPresenter

    /**
     * A null fullName selects the logged-in path in both afterView and next. A non-null one is
     * treated as a guest, whose phoneNo and email must then also be non-null.
     */
    @Extra lateinit var acConfirm: OrderItemConfirm

    @ViewById lateinit var layanan: FloatTextView
    @ViewById lateinit var date: FloatTextView
    @ViewById lateinit var duration: FloatTextView
    @ViewById lateinit var unitCount: FloatTextView
    @ViewById lateinit var fullName: FloatTextView
    @ViewById lateinit var email: FloatTextView
    @ViewById lateinit var phoneNo: FloatTextView
    @ViewById lateinit var address: FontTextView
    @ViewById lateinit var addressDetail: FontTextView
    @ViewById lateinit var paymentMethod: FloatTextView
    @ViewById lateinit var basePrice: FontTextView
    @ViewById lateinit var transportPrice: FontTextView
    @ViewById lateinit var promoPrice: FontTextView
    @ViewById lateinit var additionalPrice: FontTextView
    @ViewById lateinit var discountContainer: RelativeLayout
    @ViewById lateinit var additionalContainer: RelativeLayout
    @ViewById lateinit var totalPrice: FontTextView

    /**
     * Stays 0 until orderSuccess stores the server id; the popup's detail action reads it.
     */
    private var orderId: Int = 0

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        pageTitle = getString(R.string.title_confirmation)

        presenter = AcConfirmationPresenter(this, AcConfirmationInteractor(this))

        // The non-null assertions throw if a guest extra lacks phoneNo or email.
        if (acConfirm.fullName == null) presenter.onCreate()
        else loadData(acConfirm.fullName!!, acConfirm.phoneNo!!, acConfirm.email!!)
    }

    @Click fun next() {
        // Flattens the grouped items: each entry of a group's item list becomes one form item
        // tagged with that group's brand. For example, groups holding 2 and 1 items give 3
        // entries. A group with a null brand throws.
        val items = ArrayList<ServiceItemsForm>()
        acConfirm.items.forEach { extra ->
            extra.item.forEach {
                items.add(ServiceItemsForm(it.id, it.qty.toDouble(), BrandForm(extra.brand?.id!!, extra.brand.name)))
            }
        }
        if(acConfirm.fullName == null) with(acConfirm) {
            // The logged-in form requires addressId and throws if it is null. The guest form sends
            // the address text and coordinates instead.
            val form = LoginOrderForm(date, id, null, payment.payment_method_id, paymentId,
                addressId!!, cleaner, promoCode, branch_id, additional, items)
            presenter.saveOrder(form)
        } else with(acConfirm) {
            val form = GuestOrderForm(date, acConfirm.id, null, payment.payment_method_id, paymentId,
                phoneNo, fullName, email, detail, addressNameGoogle, latitude, longitude, cleaner, promoCode, branch_id, additional, items)
            presenter.saveGuest(form)
        }
    }

    override fun loadProfile(accountResponse: AccountResponse) {
        loadData(accountResponse.fullname, accountResponse.hp, accountResponse.email)
    }

    private fun loadData(fullname: String, hp: String, email: String) {
        layanan.value = acConfirm.serviceName
        this.fullName.value = fullname
        this.phoneNo.value = hp
        this.email.value = email
        address.text = acConfirm.addressNameGoogle
        addressDetail.text = acConfirm.detail
        paymentMethod.value = acConfirm.payment.payment_method_name
        basePrice.text = acConfirm.price.formatted_base_price
        transportPrice.text = acConfirm.price.formatted_transport_fee
        promoPrice.text = acConfirm.price.formatted_discount
        additionalPrice.text = acConfirm.price.formatted_additional_prices
        // A row is shown only when its raw amount string is not exactly "0"; nothing here hides it
        // again.
        if(acConfirm.price.discount != "0") discountContainer.visibility = View.VISIBLE
        if(acConfirm.price.additional_prices != "0") additionalContainer.visibility = View.VISIBLE
        totalPrice.text = acConfirm.price.formatted_grand_total

        // The date must match "yyyy-MM-dd HH:mm", or parse throws. It is shown as day, short month
        // name, year and time.
        val inputformat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
        val inputString = acConfirm.date
        val dt = DateTime.parse(inputString, inputformat)

        date.value = dt.toString("dd MMM yyyy HH:mm")

        // Sums qty and durationTotal over every item in every group. For example, quantities 2 and
        // 1 display as "3 Unit".
        var units = 0
        var durationTotal = 0.0
        acConfirm.items.forEach {
            it.item.forEach {
                units += it.qty
                durationTotal += it.durationTotal
            }
        }
        unitCount.value = String.format("%s Unit", units)
        duration.value = NumberUtil.formatHourString(durationTotal)

        // The container is revealed only after all fields are filled.
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    override fun orderSuccess(orderId: Int, url: String?) {
        this.orderId = orderId
        // Request code 1 is matched in onActivityResult to handle the payment outcome.
        if (url != null) WebViewPaymentActivity_.intent(this).url(url).startForResult(1)
        else showPopup(true)
    }

    private fun showPopup(pending: Boolean) {
        // "actionDetail" opens the order details on top of its parent stack; any other action type
        // returns to the main screen with CLEAR_TOP.
        showOrderPopup(acConfirm.serviceName, acConfirm.payment.payment_method_name, acConfirm.price.formatted_grand_total, pending, object : ActionClickListener { override fun onActionClick(type: String) {
            if(type == "actionDetail") {
                val intent = OrderDetailsActivity_.intent(this@AcConfirmationActivity).id(orderId).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get()
                TaskStackBuilder.create(this@AcConfirmationActivity).addNextIntentWithParentStack(intent).startActivities()
            } else MainParentActivity_.intent(this@AcConfirmationActivity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start()
        } })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bundle = data?.extras
        // The popup is marked pending unless the returned resultCode is "00". Missing data or a
        // missing parcelable also gives pending, and resultCode from the activity itself is not
        // checked.
        if(requestCode == 1) {
            val pr = bundle?.getParcelable<PaymentReturn>("payment_result")
            showPopup(pr?.resultCode != "00")
        }
    }

}
