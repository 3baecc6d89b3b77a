/*
 * Shows a summary of an order described by the `confirm` extra, lets the user submit it, and then
 * routes the user to payment or to a result popup. In `afterView`, the activity builds a presenter
 * over an interactor, which loads the account profile and the tip text. The presenter answers
 * through `loadProfile` and `loadInfo`. Tapping `order` turns `confirm` into a `LoginOrderForm`
 * for `presenter.saveOrder`. On success, `orderSuccess` opens the payment URL for a result or
 * shows a message popup, and `onActivityResult` turns the payment result into a final popup.
 */
package com.ixdalix.android.domain.order.common.confirmation

import android.app.TaskStackBuilder
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ActionClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.v2.ServicePriceBoxView
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.myorders.details.NewOrderDetailActivity_
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.domain.order.common.model.OrderConfirmationData
import com.ixdalix.android.service.rest.form.order.CarInformationForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.form.order.ServiceItemsForm
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderMessageResp

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_order_confirmation)
open class OrderConfirmationActivity : BaseActivity(), OrderConfirmationContract.View {
    /**
     * Null until `orderSuccess` runs; both popup listeners need it before they can open the order
     * detail screen.
     */
    private var orderId: Int? = null

    @ViewById lateinit var name: FontTextView

    @ViewById lateinit var phoneNo: FontTextView

    @ViewById lateinit var email: FontTextView

    @ViewById lateinit var address: FontTextView

    @ViewById lateinit var serviceName: FontTextView

    @ViewById lateinit var orderDuration: FontTextView

    @ViewById lateinit var orderSchedule: FontTextView

    @ViewById lateinit var paymentMethod: FontTextView

    @ViewById lateinit var branchName: FontTextView

    @ViewById lateinit var distance: FontTextView

    @ViewById lateinit var priceBox: ServicePriceBoxView

    @ViewById lateinit var tipInfo: FontTextView

    /**
     * Keeps its layout visibility unless `loadInfo` receives non-empty text.
     */
    @ViewById lateinit var tipsContainer: LinearLayout

    @ViewById lateinit var grandTotal: FontTextView

    /**
     * Created in `afterView`; `order` relies on it already existing when the button is tapped.
     */
    private lateinit var presenter: OrderConfirmationPresenter

    /**
     * Injected from the launching intent; it supplies every displayed order value and every field
     * of the submitted form.
     */
    @Extra lateinit var confirm: OrderConfirmationData

    companion object {
        // Request code for the payment screen, shared by the web view and the deeplink flow
        val WEBVIEW_METHOD = 1
    }

    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle(getString(R.string.order_confirmation))

        // The presenter must exist before `onCreate` and `init`. Both start independent requests
        // whose answers arrive later, in either order.
        presenter = OrderConfirmationPresenter(this, OrderConfirmationInteractor(this))
        presenter.onCreate()
        presenter.init(confirm.serviceType.id)
    }

    /**
     * Combines account fields from the response with order fields from `confirm`.
     */
    override fun loadProfile(accountResponse: AccountResponse) {
        name.text = accountResponse.fullname
        phoneNo.text = accountResponse.hp
        email.text = accountResponse.email
        address.text = confirm.address.name_google
        serviceName.text = confirm.serviceType.name
        orderDuration.text = confirm.price.formatted_order_duration
        orderSchedule.text = confirm.date
        paymentMethod.text = confirm.payment.payment_method_name
        branchName.text = confirm.price.branch_name
        distance.text = confirm.price.formatted_distance
        priceBox.setValue(confirm.price)
        grandTotal.text = confirm.price.formatted_grand_total
        // The content container is revealed only here, so if the profile request fails it keeps
        // its layout visibility.
        findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Order Confirmation ${confirm.serviceType.name}", "Order")
    }

    /**
     * `orderId` is stored first so that any popup shown later can open the order detail. A null
     * `url` means there is no payment step and only the server message is shown. A `deeplink`
     * payment hands the URL to another app; otherwise the in-app web view opens it. Both payment
     * paths report back through `onActivityResult` with `WEBVIEW_METHOD`.
     */
    override fun orderSuccess(orderId: Int, message: OrderMessageResp, url: String?) {
        this.orderId = orderId
        val bundle = Bundle()
        bundle.putInt("order_id", orderId)
        bundle.putString("service_name", confirm.serviceType.name)
        firebaseAnalytics.logEvent("create_order", bundle)

        if (url != null) {
            if (confirm.payment.deeplink) {
                val paymentIntent = Intent(Intent.ACTION_VIEW)
                paymentIntent.data = Uri.parse(url)
                try {
                    startActivityForResult(paymentIntent, WEBVIEW_METHOD)
                } catch (e: ActivityNotFoundException) {
                    showPopup(true)
                }
            } else {
                WebViewPaymentActivity_.intent(this).url(url).startForResult(WEBVIEW_METHOD)
            }
        } else {
            showMessagePopup(message)            
        }
    }

    /**
     * An empty string leaves the tips section as it is.
     */
    override fun loadInfo(info: String) {
        if (info.isNotEmpty()) {
            tipInfo.text = info
            tipsContainer.visibility = View.VISIBLE
        }
    }

    /**
     * Popup built from the server message. An "actionDetail" action with a known order id opens
     * the detail screen; any other action type goes to the main screen with `CLEAR_TOP`.
     */
    private fun showMessagePopup(message: OrderMessageResp) {
        showButtonOrderMessagePopup(message.title, message.message, message.fmt_payment_value, object :
            ActionClickListener {
            override fun onActionClick(type: String) {
                if (type == "actionDetail" && orderId != null) {
                    val intent = NewOrderDetailActivity_.intent(this@OrderConfirmationActivity).id(orderId!!).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get()
                    // Starts the detail screen on top of its declared parent stack, so Back leads
                    // to the parent screen rather than to this confirmation.
                    TaskStackBuilder.create(this@OrderConfirmationActivity)
                        .addNextIntentWithParentStack(intent)
                        .startActivities()
                } else {
                    MainParentActivity_.intent(this@OrderConfirmationActivity).flags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP).start()
                }
            }
        })
    }

    /**
     * Popup built from the local `confirm` values, where `pending` selects the pending variant.
     * Its button routing matches `showMessagePopup`.
     */
    private fun showPopup(pending: Boolean) {
        val serviceName = confirm.serviceType.name!!
        showOrderPopup(serviceName, confirm.payment.payment_method_name, confirm.price.formatted_grand_total, pending, object :
            ActionClickListener {
            override fun onActionClick(type: String) {
                if (type == "actionDetail" && orderId != null) {
                    val intent = NewOrderDetailActivity_.intent(this@OrderConfirmationActivity).id(orderId!!).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get()
                    TaskStackBuilder.create(this@OrderConfirmationActivity)
                        .addNextIntentWithParentStack(intent)
                        .startActivities()
                } else {
                    MainParentActivity_.intent(this@OrderConfirmationActivity).flags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP).start()
                }
            }
        })
    }

    /**
     * Only `WEBVIEW_METHOD` results are handled. Missing data, missing extras or a missing
     * "payment_result" make `pr` null, and null compared with "00" counts as unequal, so the popup
     * shows as pending. For example, "00" gives `showPopup(false)`.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val bundle = data?.extras
        if (requestCode == WEBVIEW_METHOD) {
            val pr = bundle?.getParcelable<PaymentReturn>("payment_result")
            // Any result code other than "00" is shown as a pending payment
            showPopup(pr?.resultCode != "00")
        }
    }

    /**
     * Flattens the nested items: every inner item becomes one `ServiceItemsForm`, with its
     * quantity as a Double. For example, two groups of 2 and 1 items give 3 entries. A null
     * `confirm.items` sends null, while an empty list sends an empty list.
     */
    @Click
    fun order() {
        var items: ArrayList<ServiceItemsForm>? = null
        if (confirm.items != null) {
            items = arrayListOf()
            for (item in confirm.items!!) {
                for (innerItem in item.item) {
                    items.add(ServiceItemsForm(innerItem.id, innerItem.qty.toDouble()))
                }
            }
        }
        var carInformation: CarInformationForm? = null
        // Car information is sent only when `carType` is set, and in that case `carBrand` is
        // asserted non-null as well.
        if (confirm.carType != null) {
            carInformation =   CarInformationForm(confirm.carBrand!!, confirm.carType!!)
        }
        // Arguments are positional up to `problems`, so the order must match the `LoginOrderForm`
        // constructor. `serviceType.id` is asserted non-null here.
        val form = LoginOrderForm(confirm.date, confirm.serviceType.id!!, confirm.duration, confirm.payment.payment_method_id, confirm.payment.payment_id, confirm.address.id, confirm.cleaner, confirm.promoCode, confirm.branch_id, null, items, null, null, carInformation, problems = confirm.problems)
        presenter.saveOrder(form)
    }
}
