/*
 * Shows a read-only summary of the order held in the generalConfirm extra and submits it to the
 * server. When that extra has no fullName, the contact fields come from the account profile loaded
 * by the presenter and the order is sent as a logged-in order. Otherwise the extra's own contact
 * data fills the fields and the order is sent as a guest order. Once the server accepts the order,
 * the screen either opens the payment web view and waits for its result or goes straight to the
 * order popup. The order id is kept in a field between those steps so the popup can open that
 * order's details.
 */
package com.ixdalix.android.domain.order.generalcleaning.confirmation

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
import com.ixdalix.android.domain.order.common.model.GeneralConfirm
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity
open class GeneralConfirmationActivity : BaseActivity(), GeneralConfirmationContract.View {

    /**
     * Created in afterView, so next() and the view callbacks rely on afterView having run first.
     */
    private lateinit var presenter: GeneralConfirmationPresenter

    @Extra
    lateinit var generalConfirm: GeneralConfirm

    /**
     * Set by orderSuccess and read later by the popup's detail action, which may run only after
     * the payment screen returns. It stays 0 until an order is saved.
     */
    private var orderId: Int = 0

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
    lateinit var duration: FloatTextView
    @ViewById
    lateinit var paymentMethod: FloatTextView
    @ViewById
    lateinit var basePrice: FontTextView
    @ViewById
    lateinit var transportPrice: FontTextView
    @ViewById
    lateinit var promoPrice: FontTextView
    @ViewById
    lateinit var totalPrice: FontTextView
    @ViewById
    lateinit var date: FloatTextView

    /**
     * Row holding the promo price. This code only ever sets it to VISIBLE and never hides it.
     */
    @ViewById
    lateinit var discount: RelativeLayout

    @AfterViews
    override fun afterView() {

        hasToolbar()
        hasPrimaryBackButton()
        pageTitle = getString(R.string.title_confirmation)

        // The presenter must exist before either branch, because onCreate and every later save go
        // through it.
        presenter = GeneralConfirmationPresenter(this, GeneralConfirmationInteractor(this))
        // A null fullName marks the logged-in flow, so the profile is fetched and loadData runs
        // later from loadProfile. In the other branch phoneNo and email must also be non-null, or
        // the !! throws.
        if (generalConfirm.fullName == null) {
            presenter.onCreate()
        } else {
            loadData(generalConfirm.fullName!!, generalConfirm.phoneNo!!, generalConfirm.email!!)
        }
    }

    /**
     * Called back by the presenter after onCreate's profile request; the account's hp field is
     * used as the phone value.
     */
    override fun loadProfile(accountResponse: AccountResponse) {
        loadData(accountResponse.fullname, accountResponse.hp, accountResponse.email)
    }

    /**
     * Only name, phone and mail come from the parameters, and everything else is read from
     * generalConfirm, so the same fill path serves both flows.
     */
    private fun loadData(fullname: String?, phone: String?, mail: String?) {
        layanan.value = generalConfirm.serviceName
        fullName.value = fullname
        phoneNo.value = phone
        email.value = mail

        address.text = generalConfirm.addressNameGoogle
        addressDetail.text = generalConfirm.detail

        duration.value = generalConfirm.duration.title
        paymentMethod.value = generalConfirm.payment.payment_method_name
        basePrice.text = generalConfirm.price.formatted_base_price
        transportPrice.text = generalConfirm.price.formatted_transport_fee
        promoPrice.text = generalConfirm.price.formatted_discount
        // Compares the raw discount string, not the formatted one. Exactly "0" leaves the row
        // untouched, while any other string, such as "5000", shows it.
        if (generalConfirm.price.discount != "0") {
            discount.visibility = View.VISIBLE
        }
        totalPrice.text = generalConfirm.price.formatted_grand_total

        // generalConfirm.date must match this pattern, with hours and minutes after a space, or
        // Joda's parse throws and the container below is never shown. The output form has day,
        // short month name, year and time.
        val inputFormat = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
        val parseDate = DateTime.parse(generalConfirm.date, inputFormat)
        val outputFormat = parseDate.toString("dd MMM yyyy HH:mm")
        date.value = outputFormat

        // Revealed last, only after every field has been filled.
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    @Click
    fun next() {
        // Without contact data the order belongs to the logged-in account, otherwise it is a guest order
        if (generalConfirm.fullName == null) {
            // Logged-in orders need addressId. A null one throws here before any request is sent.
            presenter.saveOrder(LoginOrderForm(
                    generalConfirm.date,
                    generalConfirm.id,
                    generalConfirm.duration.duration,
                    generalConfirm.payment.payment_method_id,
                    generalConfirm.paymentId,
                    generalConfirm.addressId!!,
                    generalConfirm.cleaner,
                    generalConfirm.promoCode,
                    generalConfirm.branch_id))
        } else {
            // Guest orders send the address as text plus latitude and longitude, together with the
            // contact fields, instead of an address id.
            presenter.saveGuest(
                    GuestOrderForm(
                            generalConfirm.date,
                            generalConfirm.id,
                            generalConfirm.duration.duration,
                            generalConfirm.payment.payment_method_id,
                            generalConfirm.paymentId,
                            generalConfirm.phoneNo,
                            generalConfirm.fullName,
                            generalConfirm.email,
                            generalConfirm.detail,
                            generalConfirm.addressNameGoogle,
                            generalConfirm.latitude,
                            generalConfirm.longitude,
                            generalConfirm.cleaner,
                            generalConfirm.promoCode,
                            generalConfirm.branch_id
                    )
            )
        }
    }

    /**
     * Reached from both saveOrder and saveGuest in the presenter.
     */
    override fun orderSuccess(orderId: Int, url: String?) {
        this.orderId = orderId
        if (url != null) {
            // Request code 1 must match the branch in onActivityResult, which shows the popup once
            // the payment screen finishes.
            WebViewPaymentActivity_.intent(this).url(url).startForResult(1)
        } else {
            // With no payment URL, the popup is shown at once in its pending state.
            showPopup(true)
        }
    }

    private fun showPopup(pending: Boolean) {
        showOrderPopup(generalConfirm.serviceName, generalConfirm.payment.payment_method_name, generalConfirm.price.formatted_grand_total, pending, object : ActionClickListener {
            override fun onActionClick(type: String) {
                // "actionDetail" opens the saved order's details on top of that activity's
                // declared parent stack, so Back leads through its parents. Any other action type
                // returns to the main screen with CLEAR_TOP.
                if (type == "actionDetail") {
                    val resultIntent = OrderDetailsActivity_.intent(this@GeneralConfirmationActivity).id(orderId).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get()
                    TaskStackBuilder.create(this@GeneralConfirmationActivity)
                            .addNextIntentWithParentStack(resultIntent)
                            .startActivities()
                } else {
                    MainParentActivity_.intent(this@GeneralConfirmationActivity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bundle = data?.extras
        // Only request code 1 is handled, and the activity's resultCode is not consulted; the
        // parcel alone decides the popup state.
        when (requestCode) {
            1 -> {
                val paymentResult = bundle?.getParcelable<PaymentReturn>("payment_result")
                // Pending unless the parcel's resultCode is exactly "00". A missing bundle or
                // parcel gives null, and null != "00" is true, so it also counts as pending.
                showPopup(paymentResult?.resultCode != "00")
            }
        }
    }
}
