/*
 * Shows a read-only summary of an ironing order, submits it, and then sends the user to online
 * payment or to a result popup. All order data arrives in the generalConfirm extra. afterView
 * takes the contact details from that extra, or fetches them through the presenter, and both paths
 * end in loadData, which fills the fields and then reveals the page. The continue button sends a
 * logged-in or a guest form through the presenter. orderSuccess stores the order id before any
 * popup can read it.
 */
package com.ixdalix.android.domain.order.ironing.confirmation

import android.annotation.SuppressLint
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

@SuppressLint("Registered")
@EActivity(R.layout.activity_confirmation_order)
open class IroningConfirmationActivity : BaseActivity(), IroningConfirmationContract.View {

    /**
     * Created in afterView; calling next or loadProfile before that would throw because the field
     * is lateinit.
     */
    private lateinit var presenter: IroningConfirmationPresenter
    /**
     * Stays 0 until orderSuccess stores the server's id; the popup's detail action reads it,
     * possibly after returning from the payment screen.
     */
    private var orderId: Int = 0

    @ViewById(R.id.layanan)
    lateinit var layanan: FloatTextView
    @ViewById(R.id.fullname)
    lateinit var fullName: FloatTextView
    @ViewById(R.id.phone_no)
    lateinit var phoneNo: FloatTextView
    @ViewById(R.id.email)
    lateinit var email: FloatTextView
    @ViewById(R.id.address)
    lateinit var address: FontTextView
    @ViewById(R.id.address_detail)
    lateinit var addressDetail: FontTextView
    @ViewById(R.id.date)
    lateinit var date: FloatTextView
    @ViewById(R.id.duration)
    lateinit var duration: FloatTextView
    @ViewById(R.id.payment_method)
    lateinit var paymentMethod: FloatTextView
    @ViewById(R.id.base_price)
    lateinit var basePrice: FontTextView
    @ViewById(R.id.promo_price)
    lateinit var promoPrice: FontTextView
    @ViewById(R.id.total_price)
    lateinit var totalPrice: FontTextView
    @ViewById(R.id.transport_price)
    lateinit var transportPrice: FontTextView
    @ViewById(R.id.discount)
    lateinit var discount: RelativeLayout


    /**
     * Injected from the launching intent before afterView runs; a null fullName marks a logged-in
     * order, and both afterView and next branch on that same test.
     */
    @Extra
    lateinit var generalConfirm: GeneralConfirm

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_confirmation))

        // Built here, after view injection, because its callbacks write straight into the injected
        // views.
        presenter = IroningConfirmationPresenter(this, IroningConfirmationInteractor(this))

        // Logged-in users have no contact data in the confirm model, so load their profile
        if (generalConfirm.fullName == null) {
            presenter.onCreate()
        } else {
            // The guest path asserts phoneNo and email with !!, so a confirm model with fullName
            // set but either of those null throws here.
            loadData(generalConfirm.fullName!!, generalConfirm.phoneNo!!, generalConfirm.email!!)
        }
    }

    override fun loadProfile(accountResponse: AccountResponse) {
        loadData(accountResponse.fullname, accountResponse.hp, accountResponse.email)
    }

    /**
     * Runs once per screen, from either afterView or the profile callback. Only the contact
     * strings differ between the two paths; everything else comes from generalConfirm.
     */
    private fun loadData(fullname: String, phone: String, mail: String) {
        layanan.setValue(generalConfirm.serviceName)
        fullName.setValue(fullname)
        phoneNo.setValue(phone)
        email.setValue(mail)
        address.text = generalConfirm.addressNameGoogle
        addressDetail.text = generalConfirm.detail
        duration.setValue(generalConfirm.duration.title)
        paymentMethod.setValue(generalConfirm.payment.payment_method_name)
        basePrice.text = generalConfirm.price.formatted_base_price
        transportPrice.text = generalConfirm.price.formatted_transport_fee
        promoPrice.text = generalConfirm.price.formatted_discount
        // The check is a plain string comparison, so any value other than exactly "0" (for example
        // "0.00" or empty) shows the discount row; otherwise the row keeps its layout visibility.
        if (generalConfirm.price.discount != "0") {
            discount.visibility = View.VISIBLE
        }
        totalPrice.text = generalConfirm.price.formatted_grand_total

        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
        // The parse throws if generalConfirm.date does not match the yyyy-MM-dd HH:mm pattern,
        // which would stop the container from being shown.
        val time = DateTime.parse(generalConfirm.date, formatter)

        date.setValue(time.toString("dd MMM yyyy HH:mm"))
        // The container is revealed only after every field is set, so a failed profile load leaves
        // the page hidden behind the error message.
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    /**
     * Uses the same fullName test as afterView. The logged-in form sends addressId, asserted with
     * !!, while the guest form sends raw contact details, address text and coordinates instead.
     */
    @Click(R.id.btn_continue)
    fun next() {
        if (generalConfirm.fullName == null) {
            presenter.saveOrder(LoginOrderForm(
                    generalConfirm.date,
                    generalConfirm.id,
                    generalConfirm.duration.duration,
                    generalConfirm.payment.payment_method_id,
                    generalConfirm.paymentId,
                    generalConfirm.addressId!!,
                    generalConfirm.cleaner,
                    generalConfirm.promoCode,
                    generalConfirm.branch_id
            ))
        } else {
            presenter.saveGuest(GuestOrderForm(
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
            ))
        }
    }

    /**
     * A non-null url means payment happens in the web view, with request code 1 handled in
     * onActivityResult; a null url goes straight to the popup with pending set to true.
     */
    override fun orderSuccess(orderId: Int, url: String?) {
        this.orderId = orderId
        if (url != null) {
            WebViewPaymentActivity_.intent(this).url(url).startForResult(1)
        } else {
            showPopup(true)
        }
    }

    private fun showPopup(pending: Boolean) {
        // The popup shows service, payment method and grand total; "actionDetail" opens the saved
        // order, and any other action type returns to the main screen.
        showOrderPopup(generalConfirm.serviceName, generalConfirm.payment.payment_method_name, generalConfirm.price.formatted_grand_total, pending, object : ActionClickListener {
            override fun onActionClick(type: String) {
                when (type) {
                    "actionDetail" -> {
                        val intent = OrderDetailsActivity_.intent(this@IroningConfirmationActivity)
                                .id(orderId)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .get()

                        // The parent stack is built so that going back from the order details
                        // leads to its declared parent rather than to this confirmation screen.
                        TaskStackBuilder.create(this@IroningConfirmationActivity)
                                .addNextIntentWithParentStack(intent)
                                .startActivities()
                    }
                    else -> {
                        // CLEAR_TOP removes activities above an existing main screen in the task,
                        // so back does not return to this flow.
                        MainParentActivity_.intent(this@IroningConfirmationActivity)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start()
                    }
                }
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // data is null when the payment screen closes without setting a result, for example on
        // back.
        val bundle = data?.extras
        if (requestCode == 1) {
            val pr: PaymentReturn? = bundle?.getParcelable("payment_result")
            // Result code "00" marks a completed payment
            showPopup(pr?.resultCode != "00")
        }
    }
}
