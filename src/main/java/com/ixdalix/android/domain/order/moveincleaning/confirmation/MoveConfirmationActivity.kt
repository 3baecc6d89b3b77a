/*
 * Shows a summary of a move-in cleaning order carried in the `confirm` extra, submits it, and then
 * sends the user to online payment or a result popup. Once the views are bound, afterView builds
 * the presenter. If the extra has no full name, the presenter fetches the account profile and
 * returns it through loadProfile. Otherwise the screen is filled from the extra's own contact
 * fields. The continue button uses the same null check to choose between the two order forms, and
 * the presenter reports back through orderSuccess.
 */
package com.ixdalix.android.domain.order.moveincleaning.confirmation

import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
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
import com.ixdalix.android.domain.order.moveincleaning.model.MoveInConfirm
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
import org.joda.time.format.DateTimeFormatter

@EActivity(R.layout.activity_confirmation)
open class MoveConfirmationActivity : BaseActivity(), MoveConfirmationContract.View {
    private lateinit var presenter: MoveConfirmationPresenter
    /**
     * Set by orderSuccess and read later by the popup's detail action, which can run after
     * returning from the payment screen.
     */
    private var orderId: Int = 0

    /**
     * A null fullName selects both the profile-loading path and the LoginOrderForm. A non-null
     * fullName selects the extra's own contact fields and the GuestOrderForm.
     */
    @Extra
    lateinit var confirm: MoveInConfirm
    @ViewById(R.id.discount)
    lateinit var discount: RelativeLayout
    @ViewById(R.id.layanan)
    lateinit var layanan: FloatTextView
    @ViewById(R.id.content_full_name)
    lateinit var fullName: FloatTextView
    @ViewById(R.id.content_phone_number)
    lateinit var phoneNo: FloatTextView
    @ViewById(R.id.content_email)
    lateinit var email: FloatTextView
    @ViewById(R.id.location_cleaning)
    lateinit var address: FontTextView
    @ViewById(R.id.location_detail)
    lateinit var addressDetail: FontTextView
    @ViewById(R.id.payment)
    lateinit var paymentMethod: FloatTextView
    @ViewById(R.id.base_price)
    lateinit var basePrice: FontTextView
    @ViewById(R.id.transport_price)
    lateinit var transportPrice: FontTextView
    @ViewById(R.id.promo_price)
    lateinit var promoPrice: FontTextView
    @ViewById(R.id.luas)
    lateinit var luas: FloatTextView
    @ViewById(R.id.total_price)
    lateinit var totalPrice: FontTextView
    @ViewById(R.id.date)
    lateinit var date: FloatTextView
    @ViewById(R.id.duration)
    lateinit var duration: FloatTextView
    @ViewById(R.id.note)
    lateinit var note: FloatTextView

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_confirmation))
        presenter = MoveConfirmationPresenter(this, MoveConfirmationInteractor(this))
        // On the non-null branch, phoneNo and email are also asserted with !!, so a null in either
        // throws.
        if (confirm.fullName == null)
            presenter.onCreate()
        else
            loadData(confirm.fullName!!, confirm.phoneNo!!, confirm.email!!)
    }

    /**
     * Called by the presenter once the profile request succeeds.
     */
    override fun loadProfile(accountResponse: AccountResponse) {
        loadData(
            fullname = accountResponse.fullname,
            phone = accountResponse.hp,
            mail = accountResponse.email
        )
    }

    /**
     * Fills every field from `confirm` plus the given contact values. The scroll container is made
     * visible only after all fields are set.
     */
    private fun loadData(fullname: String, phone: String, mail: String) {
        layanan.setValue(confirm.serviceName)
        fullName.setValue(fullname)
        phoneNo.setValue(phone)
        email.setValue(mail)
        address.text = confirm.addressNameGoogle
        addressDetail.text = confirm.detail
        paymentMethod.setValue(confirm.payment.payment_method_name)
        basePrice.text = confirm.price.formatted_base_price
        transportPrice.text = confirm.price.formatted_transport_fee
        promoPrice.text = confirm.price.formatted_discount
        // Appends metres squared to the raw value, so a luas of 45 is shown as "45m²".
        luas.setValue(String.format("%sm\u00B2", confirm.luas))
        duration.setValue(confirm.duration.title)
        note.setValue(confirm.note)
        // The discount row is only ever made visible here; the code never hides it.
        if (confirm.price.discount != "0")
            discount.visibility = View.VISIBLE
        totalPrice.text = confirm.price.formatted_grand_total
        // The stored date must match this pattern exactly, or DateTime.parse throws. The result is
        // shown as day, short month name, year and time.
        val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
        val moveInDate = DateTime.parse(confirm.date, formatter)
        date.setValue(moveInDate.toString("dd MMM yyyy HH:mm"))
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    @Click(R.id.btn_continue)
    fun next() {
        // Repeats the check from afterView, so the form type always matches how the contact data
        // was obtained.
        if (confirm.fullName == null) {
            // addressId is asserted non-null on this path. The two positional nulls fill the same
            // slots that the guest form also leaves null.
            val form = LoginOrderForm(
                confirm.date,
                confirm.id,
                confirm.duration.duration,
                confirm.payment.payment_method_id,
                confirm.paymentId,
                confirm.addressId!!,
                confirm.cleaner,
                confirm.promoCode,
                confirm.branch_id,
                null,
                null,
                confirm.luas,
                confirm.note
            )
            presenter.saveOrder(form)
        } else {
            // Instead of an address id, the guest form sends the contact fields, the address text
            // and the coordinates taken from the extra.
            val form = GuestOrderForm(
                confirm.date,
                confirm.id,
                confirm.duration.duration,
                confirm.payment.payment_method_id,
                confirm.paymentId,
                confirm.phoneNo,
                confirm.fullName,
                confirm.email,
                confirm.detail,
                confirm.addressNameGoogle,
                confirm.latitude,
                confirm.longitude,
                confirm.cleaner,
                confirm.promoCode,
                confirm.branch_id,
                null,
                null,
                confirm.luas,
                confirm.note
            )
            presenter.saveGuest(form)
        }
    }

    /**
     * A payment URL opens the web payment screen under request code 1. Without one, the popup is
     * shown directly as pending.
     */
    override fun orderSuccess(orderId: Int, url: String?) {
        this.orderId = orderId
        if (url!= null) {
            WebViewPaymentActivity_.intent(this).url(url).startForResult(1)
        } else {
            showPopup(true)
        }
    }

    /**
     * The detail action rebuilds the task from the details screen's parent stack, so Back goes
     * through its declared parents. Any other action type returns to the main screen with
     * CLEAR_TOP.
     */
    private fun showPopup(pending: Boolean) {
        showOrderPopup(confirm.serviceName, confirm.payment.payment_method_name, confirm.price.formatted_grand_total, pending, object: ActionClickListener {
            override fun onActionClick(type: String) {
                if (type == "actionDetail") {
                    val intent = OrderDetailsActivity_.intent(this@MoveConfirmationActivity).id(orderId).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get()
                    TaskStackBuilder.create(this@MoveConfirmationActivity)
                        .addNextIntentWithParentStack(intent)
                        .startActivities()
                } else {
                    MainParentActivity_.intent(this@MoveConfirmationActivity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start()
                }
            }
        })
    }

    /**
     * Request code 1 matches startForResult in orderSuccess.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bundle : Bundle? = data?.extras
        if (requestCode == 1) {
            // If there is no result intent or no parcel, pr is null. The comparison below is then
            // true, so the popup shows the order as pending.
            val pr : PaymentReturn? = bundle?.getParcelable("payment_result")
            // Any result code other than "00" leaves the order pending
            showPopup(pr?.resultCode != "00")
        }
    }
}
