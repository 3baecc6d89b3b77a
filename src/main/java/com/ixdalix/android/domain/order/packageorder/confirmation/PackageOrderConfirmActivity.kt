/*
 * Shows the confirmation screen for a package order and submits it. Order details come from the
 * packageConfirm extra; the customer's name, phone and email come from a profile request the
 * presenter starts in afterView. When that profile arrives, loadData fills the views, and
 * loadItems builds one row and one PackageServiceForm for each package. Tapping the order button
 * sends those forms through the presenter. On success the screen either opens a web payment page
 * for a result or goes straight to the closing popup.
 */
package com.ixdalix.android.domain.order.packageorder.confirmation

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ActionClickListener
import com.ixdalix.android.common.view.FloatTextView
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.domain.order.common.model.PackageConfirm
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

@EActivity(R.layout.activity_package_confirmation)
open class PackageOrderConfirmActivity : BaseActivity(), PackageOrderConfirmContract.View {

    /**
     * Must be supplied in the launching intent. Every shown value and the submitted order are read
     * from it, so touching it before injection throws.
     */
    @Extra
    lateinit var packageConfirm: PackageConfirm

    @ViewById(R.id.full_name)
    lateinit var fullName: FloatTextView

    @ViewById(R.id.phone_no)
    lateinit var phoneNo: FloatTextView

    @ViewById(R.id.email)
    lateinit var email: FloatTextView

    @ViewById(R.id.address)
    lateinit var address: FontTextView

    @ViewById(R.id.address_detail)
    lateinit var addressDetail: FontTextView

    @ViewById(R.id.base_price)
    lateinit var basePrice: FontTextView

    @ViewById(R.id.transport_price)
    lateinit var transportPrice: FontTextView

    @ViewById(R.id.total_price)
    lateinit var totalPrice: FontTextView

    @ViewById(R.id.layanan)
    lateinit var layanan: FloatTextView

    @ViewById(R.id.promo_price)
    lateinit var promoPrice: FontTextView

    @ViewById(R.id.discount)
    lateinit var discount: RelativeLayout

    @ViewById(R.id.pack_service)
    lateinit var packName: FloatTextView

    @ViewById(R.id.order_items)
    lateinit var orderItems: LinearLayout

    @ViewById(R.id.payment_method)
    lateinit var paymentMethod: FloatTextView

    /**
     * Filled only by loadItems, in the same order as packageConfirm.packages. It stays empty if
     * the profile request fails, because loadData is then never called.
     */
    private val services = mutableListOf<PackageServiceForm>()

    private lateinit var presenter: PackageOrderConfirmPresenter
    private var orderId = 0

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_confirmation))

        presenter = PackageOrderConfirmPresenter(
                this,
                PackageOrderConfirmInteractor(this)
        )
        presenter.onCreate()
    }

    /**
     * Reached only from the presenter's profile success path. It is the single entry into
     * loadData.
     */
    override fun loadProfile(accountResponse: AccountResponse) {
        loadData(
                accountResponse.fullname,
                accountResponse.hp,
                accountResponse.email
        )
    }

    private fun loadData(
            fullname: String,
            phone: String,
            mail: String
    ){
        fullName.setValue(fullname)
        phoneNo.setValue(phone)
        email.setValue(mail)

        address.text = packageConfirm.addressNameGoogle
        addressDetail.text = packageConfirm.addressDetail
        paymentMethod.setValue(packageConfirm.payment.payment_method_name)
        basePrice.text = packageConfirm.price.formatted_base_price
        transportPrice.text = packageConfirm.price.formatted_transport_fee

        packName.setValue(packageConfirm.packageName)
        totalPrice.text = packageConfirm.price.formatted_grand_total

        loadItems()

        // The container is made visible only here, after all fields and item rows are set.
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    /**
     * Each package is inflated with no parent, so its root layout params take effect only when
     * addView attaches it to orderItems.
     */
    private fun loadItems(){
        packageConfirm.packages.forEach {
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.view_package_item_confirmation, null)
            val serviceName = view.findViewById<FloatTextView>(R.id.layanan)
            val date = view.findViewById<FloatTextView>(R.id.date)
            val duration = view.findViewById<FloatTextView>(R.id.order_duration)

            serviceName.setValue(it.serviceName)
            // Reformats the stored "yyyy-MM-dd HH:mm" string for display as "dd MMM yyyy HH:mm".
            // Joda throws if the string does not match the input pattern.
            date.setValue(
                    DateTime.parse(
                            it.date,
                            DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
                            .toString("dd MMM yyyy HH:mm")
            )
            duration.setValue(NumberUtil.formatHourString(it.duration))

            // The form keeps the raw date string, not the reformatted one, so the request gets the
            // original pattern.
            services.add(
                    PackageServiceForm(
                            it.branchId,
                            it.serviceType,
                            it.date,
                            it.duration,
                            it.cleaners
                    )
            )
            orderItems.addView(view)
        }
    }

    /**
     * A non-null url means online payment: the web view is started with request code 1, which
     * onActivityResult matches. A null url means there is no payment page, so the popup is shown
     * right away as pending.
     */
    override fun orderSuccess(orderId: Int, url: String?) {
        if(url != null){
            WebViewPaymentActivity_.intent(this)
                    .url(url)
                    .startForResult(1)
        } else {
            showPopup(true)
        }
    }

    /**
     * The popup's action clears the back stack down to an existing MainParentActivity_ through
     * FLAG_ACTIVITY_CLEAR_TOP. Any action type is handled the same way.
     */
    private fun showPopup(pending: Boolean){
        showButtonOrderPopup(
                packageConfirm.packageName,
                packageConfirm.payment.payment_method_name,
                packageConfirm.price.formatted_grand_total,
                pending,
                object: ActionClickListener{
                    override fun onActionClick(type: String) {
                        MainParentActivity_.intent(this@PackageOrderConfirmActivity)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .start()
                    }
                },
                getString(R.string.done)
        )
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        val bundle: Bundle? = data?.extras
        // Request code 1 is the one used for the payment web view in orderSuccess. A missing
        // intent or extra makes pr null, and the popup then shows the order as pending.
        if (requestCode == 1) {
            val pr: PaymentReturn? = bundle?.getParcelable("payment_result")
            // any result code other than "00" leaves the order pending
            showPopup(pr?.resultCode != "00")
        }
    }

    @Click(R.id.bt_order)
    fun saveOrder(){
        // addressId!! throws if no address was set. services is empty unless loadItems has run.
        presenter.saveOrder(
                PackageOrderForm(
                        packageConfirm.addressId!!,
                        packageConfirm.packageId,
                        packageConfirm.payment.payment_method_id,
                        packageConfirm.branchs,
                        services,
                        packageConfirm.paymentId
                )
        )
    }

}
