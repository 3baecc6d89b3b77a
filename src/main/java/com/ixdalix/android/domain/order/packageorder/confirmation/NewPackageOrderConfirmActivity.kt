/*
 * Shows a summary of a package order built from the PackageConfirmationData extra and submits it.
 * afterView creates the presenter and calls its onCreate. loadProfile then fills in the contact
 * details, one inflated row per package, the payment method and the prices, and reveals the
 * container. The order button builds a PackageOrderForm from the extra and the services that
 * loadProfile collected, and hands it to the presenter. orderSuccess then routes payment through
 * an external deep link, the in-app web view or straight to the completion popup. onActivityResult
 * turns the payment result into a paid or pending popup.
 */
package com.ixdalix.android.domain.order.packageorder.confirmation

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ActionClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.v2.ServicePriceBoxView
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.domain.order.common.model.PackageConfirmationData
import com.ixdalix.android.service.rest.form.order.PackageOrderForm
import com.ixdalix.android.service.rest.form.order.PackageServiceForm
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.util.NumberUtil
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_package_order_confirm)
@SuppressLint("InflateParams")
open class NewPackageOrderConfirmActivity : BaseActivity(), PackageOrderConfirmContract.View {

    companion object {
        /**
         * This request code is shared by both payment routes, so onActivityResult handles the deep
         * link and the web view alike.
         */
        val WEBVIEW_METHOD = 1
    }

    @Extra
    lateinit var packageConfirm: PackageConfirmationData

    @ViewById(R.id.user_name)
    lateinit var name: FontTextView

    @ViewById(R.id.user_phone)
    lateinit var phoneNo: FontTextView

    @ViewById(R.id.user_email)
    lateinit var email: FontTextView

    @ViewById(R.id.order_address)
    lateinit var address: FontTextView

    @ViewById(R.id.service_container)
    lateinit var serviceContainer: LinearLayout

    @ViewById(R.id.payment_method)
    lateinit var paymentMethod: FontTextView

    @ViewById(R.id.price_box_info)
    lateinit var priceBox: ServicePriceBoxView

    @ViewById(R.id.grand_total)
    lateinit var grandTotal: FontTextView

    private lateinit var presenter: PackageOrderConfirmPresenter
    /**
     * Filled only inside loadProfile, with one form per package; order sends whatever it holds, so
     * a second loadProfile call would add each package again.
     */
    private val services = mutableListOf<PackageServiceForm>()

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle(getString(R.string.order_confirmation))
        presenter = PackageOrderConfirmPresenter(this, PackageOrderConfirmInteractor(this))
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Package Order Confirmation", "Order")
    }

    override fun loadProfile(accountResponse: AccountResponse) {
        name.text = accountResponse.fullname
        phoneNo.text = accountResponse.hp
        email.text = accountResponse.email

        address.text = packageConfirm.address.name_google

        // services
        for (i in packageConfirm.packages) {
            // Inflated without attaching, so the addView call below is what inserts the row into
            // the container.
            val item = LayoutInflater.from(this)
                    .inflate(R.layout.view_package_order_confirm_item, serviceContainer, false)

            val serviceName: FontTextView = item.findViewById(R.id.service_name)
            val orderDuration: FontTextView = item.findViewById(R.id.order_duration)
            val orderSchedule: FontTextView = item.findViewById(R.id.order_schedule)
            val branchName: FontTextView = item.findViewById(R.id.branch_name)
            val distance: FontTextView = item.findViewById(R.id.distance)

            serviceName.text = i.serviceName
            orderDuration.text = NumberUtil.formatHourString(i.duration)

            // Schedule strings arrive as yyyy-MM-dd HH:mm and are shown as dd MMM yyyy HH:mm; a
            // string in any other shape makes DateTime.parse throw.
            val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
            orderSchedule.text = DateTime.parse(i.date, formatter).toString("dd MMM yyyy HH:mm")

            branchName.text = i.branchName
            distance.text = i.distance

            // Collected in the same order as the rows, so the form lists the services in display
            // order.
            services.add(PackageServiceForm(i.branchId, i.serviceType, i.date, i.duration, i.cleaners))

            // add
            serviceContainer.addView(item)
        }

        paymentMethod.text = packageConfirm.payment.payment_method_name

        priceBox.setValue(packageConfirm.price)
        grandTotal.text = packageConfirm.price.formatted_grand_total

        // container
        findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
    }

    override fun orderSuccess(orderId: Int, url: String?) {
        // A null url means there is no online payment step, so the popup is shown right away with
        // pending set to true.
        if(url != null) {
            // Deep-link methods hand the url to whatever app claims it; if none does,
            // startActivityForResult throws and the order is reported as pending.
            if(packageConfirm.payment.deeplink) {
                val dl = Intent(Intent.ACTION_VIEW)
                dl.data = Uri.parse(url)
                try {
                    startActivityForResult(dl, WEBVIEW_METHOD)
                } catch (e: ActivityNotFoundException) {
                    showPopup(true)
                }
            }
            else {
                WebViewPaymentActivity_.intent(this@NewPackageOrderConfirmActivity)
                        .url(url)
                        .startForResult(WEBVIEW_METHOD)
            }

        } else {
            showPopup(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every missing link counts as unpaid: with no data, no extras or no payment_result,
        // pr?.resultCode is null, null != "00" is true, and the popup shows as pending; only a
        // resultCode of exactly "00" gives pending false.
        val dataExtras = data?.extras

        when(requestCode) {
            WEBVIEW_METHOD -> {
                val pr = dataExtras?.getParcelable<PaymentReturn>("payment_result")
                showPopup(pr?.resultCode != "00")
            }
        }

    }

    /**
     * pending is passed through to showButtonOrderPopup; the popup's action, labelled with the
     * done string, ignores its type and reopens MainParentActivity_ with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private fun showPopup(pending: Boolean) {
        showButtonOrderPopup(packageConfirm.packageData.name
                , packageConfirm.payment.payment_method_name
                , packageConfirm.price.formatted_grand_total, pending
                , object : ActionClickListener {
            override fun onActionClick(type: String) {
                MainParentActivity_.intent(this@NewPackageOrderConfirmActivity)
                        .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .start()
            }
        }, getString(R.string.done))
    }

    @Click
    open fun order() {
        val request = PackageOrderForm(packageConfirm.address.id
                , packageConfirm.packageData.id, packageConfirm.payment.payment_method_id
                , packageConfirm.branchIds, services, packageConfirm.payment.payment_id)

        presenter.saveOrder(request)
    }

}
