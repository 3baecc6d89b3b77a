/*
 * Shows the final summary of a pest control order and submits it. On start it builds a presenter
 * over an interactor. When the order data already carries a full name, it fills the views straight
 * away. Otherwise it calls the presenter's onCreate and fills the views once loadProfile delivers
 * the account. Pressing next turns the selected items into request forms and sends either a
 * logged-in or a guest order, based on that same name check. A successful save either opens a
 * payment web view, whose result comes back under request code 1, or goes straight to the outcome
 * popup.
 */
package com.ixdalix.android.domain.order.petscontrol.confirmation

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

@EActivity(R.layout.activity_confirmation_detail)
open class PestControlConfirmationActivity : BaseActivity(), PestControlConfirmationContract.View {

    @ViewById
    lateinit var layanan: FloatTextView

    @ViewById
    lateinit var fullName: FloatTextView

    @ViewById
    lateinit var paymentMethod: FloatTextView

    @ViewById
    lateinit var phoneNo: FloatTextView

    @ViewById
    lateinit var email: FloatTextView

    @ViewById
    lateinit var address: FontTextView

    @ViewById
    lateinit var addressDetail: FontTextView

    @ViewById
    lateinit var unitCount: FloatTextView

    @ViewById
    lateinit var duration: FloatTextView

    @ViewById
    lateinit var date: FloatTextView

    @ViewById
    lateinit var basePrice: FontTextView

    @ViewById
    lateinit var transportPrice: FontTextView

    @ViewById
    lateinit var promoPrice: FontTextView

    @ViewById
    lateinit var additionalPrice: FontTextView

    @ViewById
    lateinit var totalPrice: FontTextView

    @ViewById
    lateinit var additionalContainer: RelativeLayout

    @ViewById
    lateinit var discountContainer: RelativeLayout

    /**
     * Order data collected on earlier screens. A null fullName marks a logged-in order and a set
     * one marks a guest order, both here and in next.
     */
    @Extra
    lateinit var pestConfirm: OrderItemConfirm

    /**
     * Id of the saved order. It stays zero until orderSuccess stores it, and the popup's detail
     * action opens this id.
     */
    private var orderId = 0

    private lateinit var presenter: PestControlConfirmationPresenter

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_confirmation))

        // The interactor gets this activity as its Context, which it uses to create the API
        // service and to handle requests.
        presenter = PestControlConfirmationPresenter(this, PestControlConfirmationInteractor(this))

        // Guest data must also carry phoneNo and email, since both are force-unwrapped below.
        if (pestConfirm.fullName == null) {
            presenter.onCreate()
        } else {
            loadData(pestConfirm.fullName!!, pestConfirm.phoneNo!!, pestConfirm.email!!)
        }
    }

    @Click
    open fun next() {
        // Flattens every item group into one list with one form per entry, sending each entry's
        // qty as the duration value; for example, entries with qty 20 and 30 give two forms with
        // 20.0 and 30.0.
        val itemsList: MutableList<ServiceItemsForm> = ArrayList()
        for (item in pestConfirm.items) {
            for (confirm in item.item) {
                val itemsForm = ServiceItemsForm(
                    service_item_id = confirm.id,
                    duration = confirm.qty.toDouble())
                itemsList.add(itemsForm)
            }
        }

        if (pestConfirm.fullName == null) {
            // Logged-in order: it refers to a saved address by id, so addressId must be non-null
            // here or the force-unwrap throws.
            val order = LoginOrderForm(
                booked_date = pestConfirm.date,
                service_type_id = pestConfirm.id,
                cleaning_duration = null,
                payment_method = pestConfirm.payment.payment_method_id,
                payment_id = pestConfirm.paymentId,
                address_id = pestConfirm.addressId!!,
                cleaner = pestConfirm.cleaner,
                promo_code = pestConfirm.promoCode,
                branch_id = pestConfirm.branch_id,
                additional_charges = pestConfirm.additional,
                service_items = itemsList
            )

            presenter.saveOrder(order)
        } else {
            // Guest order: it sends the contact details, the written address and the coordinates
            // in place of an address id.
            val order = GuestOrderForm(
                booked_date = pestConfirm.date,
                service_type_id = pestConfirm.id,
                cleaning_duration = null,
                payment_method = pestConfirm.payment.payment_method_id,
                payment_id = pestConfirm.paymentId,
                hp = pestConfirm.phoneNo,
                fullname = pestConfirm.fullName,
                email = pestConfirm.email,
                detail = pestConfirm.detail,
                address_google = pestConfirm.addressNameGoogle,
                latitude = pestConfirm.latitude,
                longitude = pestConfirm.longitude,
                cleaner = pestConfirm.cleaner,
                promo_code = pestConfirm.promoCode,
                branch_id = pestConfirm.branch_id,
                additional_charges = pestConfirm.additional,
                service_items = itemsList
            )

            presenter.saveGuest(order)
        }
    }

    override fun loadProfile(accountResponse: AccountResponse) {
        loadData(accountResponse.fullname, accountResponse.hp, accountResponse.email)
    }

    /**
     * Handles a saved order by storing its id for the popup's detail action and choosing the next
     * step from the returned url.
     */
    override fun orderSuccess(orderId: Int, url: String?) {
        this.orderId = orderId
        // A null url means there is no online payment step, so the order is shown as pending at
        // once; otherwise the payment screen's result arrives in onActivityResult with the same
        // request code 1.
        if (url != null) {
            WebViewPaymentActivity_.intent(this)
                .url(url)
                .startForResult(1)
        } else {
            showPopup(true)
        }
    }

    /**
     * isPending selects how the popup presents the order, while the service name, payment method
     * and grand total all come from pestConfirm.
     */
    private fun showPopup(isPending: Boolean) {
        showOrderPopup(pestConfirm.serviceName,
            pestConfirm.payment.payment_method_name,
            pestConfirm.price.formatted_grand_total,
            isPending,
            object : ActionClickListener {
                override fun onActionClick(type: String) {
                    // The detail action builds the back stack from the details screen's declared
                    // parents, so back navigation goes through them rather than returning here.
                    // Any other action opens the main screen and clears the activities above it.
                    if (type == "actionDetail") {
                        val intent = OrderDetailsActivity_
                            .intent(this@PestControlConfirmationActivity)
                            .id(orderId)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .get()
                        val builder = TaskStackBuilder.create(this@PestControlConfirmationActivity)
                        builder.addNextIntentWithParentStack(intent)
                        builder.startActivities()
                    } else {
                        MainParentActivity_
                            .intent(this@PestControlConfirmationActivity)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .start()
                    }
                }
            })
    }

    private fun loadData(fullname: String, phone: String, mail: String) {
        layanan.setValue(pestConfirm.serviceName)
        fullName.setValue(fullname)
        phoneNo.setValue(phone)
        email.setValue(mail)
        address.text = pestConfirm.addressNameGoogle
        addressDetail.text = pestConfirm.detail
        paymentMethod.setValue(pestConfirm.payment.payment_method_name)
        basePrice.text = pestConfirm.price.formatted_base_price
        transportPrice.text = pestConfirm.price.formatted_transport_fee
        promoPrice.text = pestConfirm.price.formatted_discount
        additionalPrice.text = pestConfirm.price.formatted_additional_prices
        // The raw amounts are strings, so only an exact "0" leaves these rows at their layout
        // visibility; nothing here hides them again.
        if (pestConfirm.price.discount != "0") {
            discountContainer.visibility = View.VISIBLE
        }
        if (pestConfirm.price.additional_prices != "0") {
            additionalContainer.visibility = View.VISIBLE
        }
        totalPrice.text = pestConfirm.price.formatted_grand_total
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
        // Joda throws if the stored date does not match this pattern, so the date must be kept as
        // year-month-day followed by hours and minutes.
        val time = DateTime.parse(pestConfirm.date, formatter)
        date.setValue(time.toString("dd MMM yyyy HH:mm"))

        // Sums over every entry in every group: qty 20 and 30 show as "50m²", and the
        // durationTotal values add up to one figure that NumberUtil formats.
        var qty = 0
        var duration = 0.0
        for (item in pestConfirm.items) {
            for (confirm in item.item) {
                qty += confirm.qty
                duration += confirm.durationTotal
            }
        }

        unitCount.setValue(String.format("%sm\u00B2", qty))
        this.duration.setValue(NumberUtil.formatHourString(duration))
        // The scroll container is revealed only after every field has been filled.
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val b = data?.extras
        if (requestCode == 1) {
            // With no result data the payment is null, so its resultCode compares unequal to "00"
            // and the order is shown as pending.
            val payment = b?.getParcelable<PaymentReturn>("payment_result")
            // Any result code other than "00" leaves the order pending
            showPopup(payment?.resultCode != "00")
        }
    }
}
