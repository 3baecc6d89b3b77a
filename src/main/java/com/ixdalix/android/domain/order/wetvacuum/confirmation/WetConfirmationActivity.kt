/*
 * Shows a wet-vacuum order for confirmation and then submits it. The order arrives as a single
 * extra and fills every view. Contact details come either from that extra or, when it has no full
 * name, from a profile the presenter supplies. Tapping next builds a guest or logged-in order form
 * and hands it to the presenter, which answers through orderSuccess. If a payment URL comes back,
 * a web payment screen opens for a result, and the outcome popup then routes the user to the order
 * details or the main screen.
 */
package com.ixdalix.android.domain.order.wetvacuum.confirmation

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

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_confirmation_wet_vacuum)
open class WetConfirmationActivity : BaseActivity(), WetConfirmationContract.View {

    /**
     * Carries every value the screen shows and sends; its fullName being null marks a logged-in
     * order, non-null a guest order.
     */
    @Extra
    lateinit var wetVacuum: OrderItemConfirm

    @ViewById
    lateinit var layanan: FloatTextView

    @ViewById
    lateinit var fullName: FloatTextView

    @ViewById
    lateinit var phoneNo: FloatTextView

    @ViewById
    lateinit var email: FloatTextView

    @ViewById
    lateinit var address: FontTextView

    @ViewById
    lateinit var addressDetail: FontTextView

    @ViewById
    lateinit var paymentMethod: FloatTextView

    @ViewById
    lateinit var basePrice: FontTextView

    @ViewById
    lateinit var transportPrice: FontTextView

    @ViewById
    lateinit var additionalPrice: FontTextView

    @ViewById
    lateinit var promoPrice: FontTextView

    @ViewById
    lateinit var discountContainer: RelativeLayout

    @ViewById
    lateinit var additionalContainer: RelativeLayout

    @ViewById
    lateinit var totalPrice: FontTextView

    @ViewById
    lateinit var date: FloatTextView

    @ViewById
    lateinit var unitCount: FloatTextView

    @ViewById
    lateinit var duration: FloatTextView

    private lateinit var presenter: WetConfirmationPresenter

    /**
     * Stays 0 until orderSuccess stores the server's id, which the popup's detail action later
     * opens.
     */
    private var orderId: Int = 0

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_confirmation))
        presenter = WetConfirmationPresenter(this, WetConfirmationInteractor(this))

        // Guest orders already carry name, phone and email, so they fill the screen at once.
        // Otherwise the presenter's onCreate runs, and loadProfile is the other way into loadData.
        wetVacuum.fullName?.run {
            loadData(this, wetVacuum.phoneNo!!, wetVacuum.email!!)
        } ?: presenter.onCreate()

    }

    @Click
    open fun next() {

        val items = ArrayList<ServiceItemsForm>()
        // Flattens the nested price groups into one list: groups of 2 and 1 items give three
        // ServiceItemsForm entries, each with its qty converted to Double.
        for (itemPrices in wetVacuum.items) {
            for (item in itemPrices.item) {
                items.add(ServiceItemsForm(item.id, item.qty.toDouble()))
            }
        }

        // A logged-in order refers to a saved address by addressId, while a guest order sends its
        // contact details, Google address text and coordinates instead.
        if (wetVacuum.fullName == null) {
            val loginOrderForm = LoginOrderForm(wetVacuum.date, wetVacuum.id, payment_method = wetVacuum.payment.payment_method_id,
                payment_id = wetVacuum.paymentId, address_id = wetVacuum.addressId!!, cleaner = wetVacuum.cleaner,
                promo_code = wetVacuum.promoCode, branch_id = wetVacuum.branch_id, additional_charges = wetVacuum.additional, service_items = items)

            presenter.saveOrder(loginOrderForm)
        } else {
            val form = GuestOrderForm(wetVacuum.date, wetVacuum.id, payment_method = wetVacuum.payment.payment_method_id,
                payment_id = wetVacuum.paymentId, hp = wetVacuum.phoneNo, fullname = wetVacuum.fullName, email = wetVacuum.email,
                detail = wetVacuum.detail, address_google = wetVacuum.addressNameGoogle, latitude = wetVacuum.latitude, longitude = wetVacuum.longitude,
                cleaner = wetVacuum.cleaner, promo_code = wetVacuum.promoCode, branch_id = wetVacuum.branch_id, additional_charges = wetVacuum.additional, service_items = items)

            presenter.saveGuest(form)
        }

    }

    override fun loadProfile(accountResponse: AccountResponse) {
        loadData(fullname = accountResponse.fullname, phone = accountResponse.hp , mail = accountResponse.email)

    }

    /**
     * Fills every view from the order extra plus the given contact details, then reveals the
     * scroll container.
     */
    private fun loadData(fullname: String, phone: String, mail: String) {

        layanan.setValue(wetVacuum.serviceName)
        fullName.setValue(fullname)
        phoneNo.setValue(phone)
        email.setValue(mail)

        address.text = wetVacuum.addressNameGoogle
        addressDetail.text = wetVacuum.detail

        paymentMethod.setValue(wetVacuum.payment.payment_method_name)

        basePrice.text = wetVacuum.price.formatted_base_price
        transportPrice.text = wetVacuum.price.formatted_transport_fee
        promoPrice.text = wetVacuum.price.formatted_discount
        additionalPrice.text = wetVacuum.price.formatted_additional_prices

        // Prices arrive as strings, so the check compares against the literal "0". These rows are
        // only made visible here and otherwise keep the layout's visibility.
        if (wetVacuum.price.discount != "0") discountContainer.visibility = View.VISIBLE
        if (wetVacuum.price.additional_prices != "0") additionalContainer.visibility = View.VISIBLE

        totalPrice.text = wetVacuum.price.formatted_grand_total

        // The order date must match yyyy-MM-dd HH:mm or Joda's parse throws. It is shown again as
        // day, abbreviated month, year and time.
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
        val dt = DateTime.parse(wetVacuum.date, formatter)

        val dateTxt = dt.toString("dd MMM yyyy HH:mm")

        date.setValue(dateTxt)

        // Sums across all groups: items with qty 2 and duration 1.5 plus qty 1 and duration 0.5
        // give "3 Unit" and 2.0 passed to formatHourString.
        var totalUnit = 0
        var totalDuration = 0.0
        wetVacuum.items.forEach {
            it.item.forEach { item ->
                totalUnit += item.qty
                totalDuration += item.durationTotal
            }
        }

        val units = "%s Unit".format(totalUnit)
        unitCount.setValue(units)
        duration.setValue(NumberUtil.formatHourString(totalDuration))

        // The container is shown only once data is bound, so a screen still waiting for the
        // profile stays hidden.
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    override fun orderSuccess(orderId: Int, url: String?) {

        this.orderId = orderId

        // A returned URL means online payment is still needed, so the web payment screen opens
        // with request code 1. With no URL, the popup opens at once as pending.
        url?.run {
            WebViewPaymentActivity_
                .intent(this@WetConfirmationActivity)
                .url(this)
                .startForResult(1)
        } ?: showPopup(true)

    }

    /**
     * The listener's "actionDetail" type opens the stored order over its parent stack. Any other
     * type returns to the main screen with CLEAR_TOP.
     */
    private fun showPopup(pending: Boolean) {
        showOrderPopup(wetVacuum.serviceName, wetVacuum.payment.payment_method_name,
            wetVacuum.price.formatted_grand_total, pending = pending, dismissListener = object: ActionClickListener {
            override fun onActionClick(type: String) {
                if (type == "actionDetail") {
                    val detail = OrderDetailsActivity_
                        .intent(this@WetConfirmationActivity)
                        .id(orderId)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .get()

                    TaskStackBuilder
                        .create(this@WetConfirmationActivity)
                        .addNextIntentWithParentStack(detail)
                        .startActivities()
                }
                else
                    MainParentActivity_
                        .intent(this@WetConfirmationActivity)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .start()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        val extras = data?.extras

        // Code 1 matches the startForResult call in orderSuccess.
        when (requestCode) {
            1 -> {
                val pr = extras?.getParcelable<PaymentReturn>("payment_result")

                pr?.run {
                    // Inside run, resultCode is the PaymentReturn's field, not the method
                    // parameter. Only "00" shows the popup as not pending, and missing data or no
                    // parcelable counts as pending.
                    showPopup(this.resultCode != "00")
                } ?: showPopup(true)


            }
        }
    }
}
