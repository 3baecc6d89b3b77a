/*
 * Shows the confirmation screen for a fogging disinfectant order built from the OrderItemConfirm
 * extra, then submits that order. A null fullName on the extra selects the logged-in path: the
 * presenter supplies contact details through loadProfile, and the order is sent as a
 * LoginOrderForm. Otherwise the extra's own guest details are shown and sent as a GuestOrderForm.
 * The presenter answers through orderSuccess. With a URL, the web payment screen opens for a
 * result that decides whether the popup is pending; without one, the pending popup opens at once.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant.confirmation

import android.app.TaskStackBuilder
import android.content.Intent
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

/**
 * AndroidAnnotations generates the DisinfectantConfirmationActivity_ subclass that injects the
 * views and extras, which is why this class is open.
 */
@EActivity
open class DisinfectantConfirmationActivity : BaseActivity(), DisinfectantConfirmationContract.View {

    /**
     * Created in afterView; next and all View callbacks rely on it being set there.
     */
    private lateinit var presenter : DisinfectantConfirmationPresenter

    /**
     * Each view is bound by a matching id and is usable only from afterView onward.
     */
    @ViewById
    lateinit var layanan : FloatTextView
    @ViewById
    lateinit var date : FloatTextView
    @ViewById
    lateinit var orderPackage : FloatTextView
    @ViewById
    lateinit var duration : FloatTextView
    @ViewById
    lateinit var address : FontTextView
    @ViewById
    lateinit var addressDetail : FontTextView
    @ViewById
    lateinit var totalPrice : FontTextView
    @ViewById
    lateinit var paymentMethod : FloatTextView
    @ViewById
    lateinit var basePrice : FontTextView
    @ViewById
    lateinit var promoPrice : FontTextView
    @ViewById
    lateinit var transportPrice : FontTextView
    @ViewById
    lateinit var additionalPrice : FontTextView
    @ViewById
    lateinit var additionalContainer : RelativeLayout
    @ViewById
    lateinit var discountContainer : RelativeLayout
    @ViewById
    lateinit var fullName : FloatTextView
    @ViewById
    lateinit var phoneNo : FloatTextView
    @ViewById
    lateinit var email : FloatTextView

    /**
     * Read from the launching intent before afterView. When fullName is non-null, phoneNo and
     * email must also be non-null, because afterView dereferences them with !!.
     */
    @Extra
    lateinit var disinfectant : OrderItemConfirm

    /**
     * Kept from orderSuccess so the popup's detail action can open this order, including after the
     * payment screen returns.
     */
    private var orderId : Int = 0

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_confirmation))

        presenter = DisinfectantConfirmationPresenter(this, DisinfectantConfirmationInteractor(this))

        // The same null test is repeated in next, so the displayed contacts and the submitted form
        // type always agree.
        if (disinfectant.fullName == null) {
            presenter.onCreate()
        }
        else {
            loadData(disinfectant.fullName!!, disinfectant.phoneNo!!, disinfectant.email!!)
        }
    }

    /**
     * Runs when the view with id next is clicked. Every item of every booking becomes one
     * ServiceItemsForm with qty as a Double. For example, bookings holding items of qty 1 and 2
     * yield two entries, with quantities 1.0 and 2.0.
     */
    @Click
    fun next() {
        val items = ArrayList<ServiceItemsForm>()

        disinfectant.items.forEach { booking ->
            booking.item.forEach { item ->
                items.add(ServiceItemsForm(item.id,item.qty.toDouble()))
            }
        }

        // The logged-in form refers to a saved address by addressId, which must be non-null. The
        // guest form instead carries the Google address, coordinates and contact details.
        if (disinfectant.fullName == null) {
            val form = LoginOrderForm(
                    disinfectant.date,
                    disinfectant.id,
                    null,
                    payment_method = disinfectant.payment.payment_method_id,
                    payment_id = disinfectant.paymentId,
                    address_id = disinfectant.addressId!!,
                    cleaner = disinfectant.cleaner,
                    promo_code = disinfectant.promoCode,
                    branch_id = disinfectant.branch_id,
                    additional_charges = disinfectant.additional,
                    service_items = items)

            presenter.saveOrder(form)
        }
        else {
            val form = GuestOrderForm(
                    disinfectant.date,
                    disinfectant.id,
                    null,
                    payment_method = disinfectant.payment.payment_method_id,
                    payment_id = disinfectant.paymentId,
                    hp = disinfectant.phoneNo,
                    fullname = disinfectant.fullName,
                    email = disinfectant.email,
                    detail = disinfectant.detail,
                    address_google = disinfectant.addressNameGoogle,
                    latitude = disinfectant.latitude,
                    longitude = disinfectant.longitude,
                    cleaner = disinfectant.cleaner,
                    promo_code = disinfectant.promoCode,
                    branch_id = disinfectant.branch_id,
                    additional_charges = disinfectant.additional,
                    service_items = items)

            presenter.saveGuest(form)
        }
    }

    override fun loadProfile(accountResponse: AccountResponse) {
        loadData(accountResponse.fullname, accountResponse.hp, accountResponse.email)
    }

    /**
     * Only the first item of the first booking feeds the package and duration rows, so neither
     * list may be empty.
     */
    private fun loadData(fullname : String, phoneNo: String, email : String) {
        layanan.setValue(disinfectant.serviceName)

        this.fullName.setValue(fullname)
        this.phoneNo.setValue(phoneNo)
        this.email.setValue(email)

        address.text = disinfectant.addressNameGoogle
        addressDetail.text = disinfectant.detail
        paymentMethod.setValue(disinfectant.payment.payment_method_name)

        basePrice.text = disinfectant.price.formatted_base_price
        transportPrice.text = disinfectant.price.formatted_transport_fee
        promoPrice.text = disinfectant.price.formatted_discount

        additionalPrice.text = disinfectant.price.formatted_additional_prices

        // The rows keep their layout visibility unless the raw value differs from the exact string
        // "0". A value such as "0.0" would therefore still show the row.
        if (disinfectant.price.discount != "0") {
            discountContainer.visibility = android.view.View.VISIBLE
        }

        if (disinfectant.price.additional_prices != "0") {
            additionalContainer.visibility = android.view.View.VISIBLE
        }

        totalPrice.text = disinfectant.price.formatted_grand_total

        // Parsing throws if date does not match this pattern; the result is reformatted with an
        // abbreviated month name.
        val dateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
        val dateTime = DateTime.parse(disinfectant.date, dateTimeFormatter)

        date.setValue(dateTime.toString("dd MMM yyyy HH:mm"))

        val item = disinfectant.items[0].item[0]

        orderPackage.setValue("${item.name} (${item.description})")
        duration.setValue(NumberUtil.formatHourString(item.durationTotal))

        // The container is shown last, so the screen appears only after every field is filled.
        findViewById<ScrollView>(R.id.container).visibility = android.view.View.VISIBLE
    }

    /**
     * A non-null url means an online payment page must be completed first. The popup then waits
     * for onActivityResult.
     */
    override fun orderSuccess(orderId: Int, url: String?) {
        this.orderId = orderId

        if (url != null) {
            // request code 1 identifies the payment screen result
            WebViewPaymentActivity_
                    .intent(this)
                    .url(url)
                    .startForResult(1)
        }
        else {
            showPopup(true)
        }
    }

    /**
     * isPending is passed through to showOrderPopup together with the service, payment name and
     * grand total.
     */
    private fun showPopup(isPending : Boolean) {
        showOrderPopup(disinfectant.serviceName, disinfectant.payment.payment_method_name, disinfectant.price.formatted_grand_total, isPending, object : ActionClickListener {
            override fun onActionClick(type: String) {
                if (type.equals("actionDetail")) {
                    val resultIntent = OrderDetailsActivity_
                            .intent(this@DisinfectantConfirmationActivity)
                            .id(orderId)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .get()

                    // addNextIntentWithParentStack places the manifest parents of the details
                    // screen beneath it, so Back follows that chain rather than returning here.
                    val stackBuilder : TaskStackBuilder = TaskStackBuilder.create(this@DisinfectantConfirmationActivity)
                    stackBuilder.addNextIntentWithParentStack(resultIntent)
                    stackBuilder.startActivities()
                }
                else {
                    // Any action other than "actionDetail" returns to the main screen. CLEAR_TOP
                    // closes activities above an existing instance of it.
                    MainParentActivity_
                            .intent(this@DisinfectantConfirmationActivity)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .start()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bundle = data?.extras
        // A missing intent, missing extras or a missing "payment_result" leaves paymentResult
        // null. Any resultCode other than "00", including null, shows the popup as pending.
        if (requestCode == 1) {
            val paymentResult: PaymentReturn? = bundle?.getParcelable("payment_result")

            showPopup(paymentResult?.resultCode != "00")
        }
    }
}
