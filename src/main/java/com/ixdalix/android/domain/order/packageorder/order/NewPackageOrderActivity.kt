/*
 * Runs the screen for ordering a service package: the user picks an address, a package, a schedule
 * for each item in the package and a payment method. The screen then shows a price quote and moves
 * on to a confirmation screen. Data comes from a PackageOrderPresenter, which calls back through
 * the PackageOrderContract.View methods. Those callbacks fill the lists of addresses, packages,
 * items and payments. Choices for each item are kept in maps keyed by the item's position, while
 * branch names and distances are keyed by branch id. Any change of address or package clears the
 * schedules and asks for a new quote. The next button runs the checks and shows the terms dialog,
 * and onNext builds the confirmation data.
 */
package com.ixdalix.android.domain.order.packageorder.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.v2.ServiceAddressBoxView
import com.ixdalix.android.common.view.v2.ServiceDetailBoxView
import com.ixdalix.android.common.view.v2.ServiceOptionBoxView
import com.ixdalix.android.common.view.v2.ServicePriceBoxView
import com.ixdalix.android.common.view.v2.ServiceTitleBoxView
import com.ixdalix.android.domain.onlinepayment.SelectedPaymentCallback
import com.ixdalix.android.domain.onlinepayment.dialog.PaymentMethodDialogFragment
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.order.common.model.PackageConfirmationData
import com.ixdalix.android.domain.order.common.model.PackageServiceItem
import com.ixdalix.android.domain.order.dialog.InsuranceInformationDialogFragment
import com.ixdalix.android.domain.order.dialog.SelectedAddressCallback
import com.ixdalix.android.domain.order.dialog.ServiceAddressDialogFragment
import com.ixdalix.android.domain.order.dialog.TermConditionCallback
import com.ixdalix.android.domain.order.dialog.TermConditionDialogFragment
import com.ixdalix.android.domain.order.packageorder.confirmation.NewPackageOrderConfirmActivity_
import com.ixdalix.android.domain.order.packageorder.dialog.PackageItemDialogFragment
import com.ixdalix.android.domain.order.packageorder.dialog.SelectedPackageCallback
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.form.order.PackagePriceCheckForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderItemResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.util.NumberUtil

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class NewPackageOrderActivity : BaseActivity(), PackageOrderContract.View, SelectedPackageCallback, SelectedPaymentCallback, SelectedAddressCallback, TermConditionCallback {

    companion object {
        /**
         * Request codes that onActivityResult uses to tell an address result from a schedule
         * result.
         */
        const val ADDRESS_CODE: Int = 2
        const val SCHEDULE_CODE: Int = 1
    }

    @ViewById
    lateinit var serviceTitleBox: ServiceTitleBoxView

    @ViewById
    lateinit var servicePaymentBox: ServiceOptionBoxView

    @ViewById
    lateinit var serviceAddressBox: ServiceAddressBoxView

    @ViewById
    lateinit var serviceChoosePackage: ServiceDetailBoxView

    @ViewById
    lateinit var serviceItemContainer: LinearLayout

    @ViewById
    lateinit var summaryItemContainer: LinearLayout

    @ViewById
    lateinit var summaryContainer: LinearLayout

    @ViewById
    lateinit var servicePriceBox: ServicePriceBoxView

    @ViewById
    lateinit var tncDescription: FontTextView

    @ViewById
    lateinit var grantTotalPrice: FontTextView

    @Extra
    lateinit var serviceType: Type

    @Extra
    lateinit var packageOrderExtra: PackageOrderResponse

    /**
     * Stays null until setPrice runs. next refuses to continue while it is null, and onNext uses
     * it with !!.
     */
    private var priceResponse: PriceResponse? = null
    private var selectedAddress : AddressResponse? = null
    private var selectedPackageOrder: PackageOrderResponse? = null
    private var selectedPayment : PaymentGenericResponse? = null

    private var insuranceInfoData: InsuranceInfoResponse? = null

    private var selectedPromo : String? = null

    private lateinit var presenter: PackageOrderPresenter
    private lateinit var termConditionDialog: TermConditionDialogFragment

    /**
     * Keyed by the item's position in packageOrderItemData and serviceItemContainer. loadItem
     * seeds every position with 0, and 0 means no branch has been picked for that item yet.
     */
    private val selectedBranchs: MutableMap<Int, Int> = mutableMapOf()
    /**
     * Keyed by branch id, not by item position, and filled only from price details in setPrice.
     * next and onNext look names up here using the branch id stored for each item.
     */
    private val selectedBranchName: MutableMap<Int, String> = mutableMapOf()
    private val selectedDistance: MutableMap<Int, String> = mutableMapOf()
    /**
     * Keyed by item position and seeded with "" by loadItem. A position counts as scheduled only
     * once onActivityResult stores a parsed date string here.
     */
    private val selectedDates: MutableMap<Int, String> = mutableMapOf()
    /**
     * Keyed by item position. next treats an empty list as an unscheduled item.
     */
    private val selectedCleaners: MutableMap<Int, MutableList<Int>> = mutableMapOf()

    private var paymentData: List<PaymentGenericResponse> = mutableListOf()
    private var addressData: List<AddressResponse> = mutableListOf()
    private var packageOrderData: List<PackageOrderResponse> = mutableListOf()
    private var packageOrderItemData: List<PackageOrderItemResponse> = mutableListOf()

    /**
     * Read when the terms link is clicked. It is also passed to the terms dialog built in
     * afterView, so only a value set before that point reaches the dialog.
     */
    private var tncUrl: String = ""

    override fun afterView() {
        hasToolbar()
        hasBackButton()

        setPageTitle(getString(R.string.order))

        // Styles and links only the first occurrence of the terms phrase in the label. The click
        // handler reads tncUrl when the link is clicked, not when it is set up.
        SpanEZ
            .from(tncDescription)
            .withContent(R.string.label_order_tnc)
            .foregroundColor(Word.findFirst(getString(R.string.terms_conditions)), R.color.colorPrimary)
            .style(Word.findFirst(getString(R.string.terms_conditions)), 4)
            .clickable(Word.findFirst(getString(R.string.terms_conditions))) {
                TermConditionActivity_
                    .intent(this)
                    .url(tncUrl)
                    .viewTitle(getString(R.string.label_term_cond))
                    .start()
            }
            .apply()

        // The presenter must exist before the serviceType block and loadPackage run, since both
        // call it.
        presenter = PackageOrderPresenter(this, PackageOrderInteractor(this))

        // The screen can be opened with a serviceType extra, a packageOrderExtra, or both. Each
        // lateinit check keeps an extra that was not passed from being read, and the scroll
        // container stays hidden unless one of them is present.
        if (this::serviceType.isInitialized) {
            serviceTitleBox.setValue(serviceType.name!!, serviceType.image!!)
            tncUrl = (serviceType.tncUrl ?: "").toString()
            presenter.getPayments(serviceType.id!!)
            presenter.init(serviceType.id!!)
            findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
        }

        // Built after the serviceType block so that the dialog receives that type's terms URL.
        termConditionDialog = TermConditionDialogFragment.newInstance(tncUrl)

        serviceAddressBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // Shows a picker only if addresses have already been loaded. Otherwise it opens
                // the address list, whose result comes back through onActivityResult under
                // ADDRESS_CODE.
                if (addressData.size > 0) {
                    val addressDialog = ServiceAddressDialogFragment.newInstance(addressData)
                    addressDialog.show(supportFragmentManager, "AddressDialog")
                } else {
                    AddressListActivity_.intent(this@NewPackageOrderActivity).startForResult(ADDRESS_CODE)
                }
            }
        })

        servicePaymentBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                val paymentDialog = PaymentMethodDialogFragment.newInstance(paymentData)
                paymentDialog.show(supportFragmentManager, "PaymentDialog")
            }
        })

        serviceChoosePackage.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                val packageDialog = PackageItemDialogFragment.newInstance(packageOrderData)
                packageDialog.show(supportFragmentManager, "PackageDialog")
            }
        })

        loadPackage()
    }

    override fun onResume() {
        super.onResume()
        if (this::serviceType.isInitialized) {
            trackScreen("Order ${serviceType.name}", "Order")
        }
    }

    fun loadPackage() {
        // With a preset package, the presenter is set up for the package's service type first. The
        // package is then selected, which fetches its items and resets schedules, before payments
        // are requested.
        if (this::packageOrderExtra.isInitialized) {
            presenter.init(packageOrderExtra.service_type_id)
            onPackageSelected(packageOrderExtra)
            presenter.getPayments(packageOrderExtra.service_type_id)
            serviceTitleBox.setValue(packageOrderExtra.service_name, packageOrderExtra.service_image)
            findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
        }
    }

    /**
     * Rebuilds one schedule row per package item. It seeds the three position-keyed maps so that
     * checkPrice sees every position as present but without a branch. For example, three items
     * give keys 0, 1 and 2, each with branch 0, an empty date and no cleaners.
     */
    override fun loadItem(items: List<PackageOrderItemResponse>) {
        packageOrderItemData = items
        serviceItemContainer.removeAllViews()

        var i = 0
        for (item in items) {
            val v = ServiceDetailBoxView(this, null)
            v.setNameValue(String.format("Jadwal %s", item.service_name))
            // Copies the loop counter into a val so that each row's click handler keeps its own
            // position instead of the counter's final value.
            val idx = i

            v.setListener(object : ButtonClickListener {
                override fun onButtonClick() {
                    // A schedule needs the address coordinates, so without an address the row only
                    // shows an error. The position is sent to the schedule screen, which returns
                    // it as itmIdx.
                    if (selectedAddress != null) {
                        val data = ScheduleData(
                            item.service_type_id,
                            item.duration,
                            selectedAddress?.latitude!!,
                            selectedAddress?.longitude!!,
                            selectedAddress?.region_id,
                            null,
                            selectedAddress?.id,
                            item.service_name
                        )

                        ScheduleActivity_.intent(this@NewPackageOrderActivity).index(idx).data(data).startForResult(SCHEDULE_CODE)
                    } else {
                        Toast.makeText(this@NewPackageOrderActivity, getString(R.string.error_enter_address), Toast.LENGTH_SHORT).show()
                    }
                }
            })


            selectedBranchs[i] = 0
            selectedDates[i] = ""
            selectedCleaners[i] = mutableListOf()
            serviceItemContainer.addView(v, i)

            i++
        }
    }

    /**
     * Does the same work as onAddressSelected. The address stays chosen, packages for its region
     * are requested, and all item schedules are cleared because they depend on the address.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)
        presenter.loadPackageOrder(data.region_id)
        resetSchedule()
    }

    /**
     * Shows the quote and rebuilds the summary rows. It also records each detail's branch name and
     * distance by branch id, and next and onNext need those entries for every chosen branch.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp
        servicePriceBox.setValue(resp)
        grantTotalPrice.text = resp.formatted_grand_total
        summaryItemContainer.removeAllViews()

        resp.package_order_details.forEach { it ->
            val view = LayoutInflater.from(this).inflate(R.layout.view_package_summary_item, summaryItemContainer, false)
            view.findViewById<FontTextView>(R.id.service_name).text = it.service_item_name
            view.findViewById<FontTextView>(R.id.branch_name).text = it.branch_name
            view.findViewById<FontTextView>(R.id.distance).text = it.distance
            view.findViewById<FontTextView>(R.id.duration).text = it.formatted_order_duration

            selectedBranchName[it.branch_id] = it.branch_name
            selectedDistance[it.branch_id] = it.distance

            summaryItemContainer.addView(view)
        }

        summaryContainer.visibility = View.VISIBLE
    }

    override fun setGenericPayment(data: List<PaymentGenericResponse>) {
        paymentData = data
    }

    override fun loadAddress(data: List<AddressResponse>) {
        this.addressData = data
    }

    override fun loadPackageData(data: List<PackageOrderResponse>) {
        this.packageOrderData = data
    }

    /**
     * Picking a package fetches its items and drops every schedule made for the previous
     * selection.
     */
    override fun onPackageSelected(data: PackageOrderResponse) {
        this.selectedPackageOrder = data
        serviceChoosePackage.setNameValue(selectedPackageOrder!!.name)
        serviceChoosePackage.setValue(selectedPackageOrder!!.description)
        presenter.getPackageItem(data.id)
        resetSchedule()
    }

    /**
     * Results other than RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            when (requestCode) {
                ADDRESS_CODE -> {
                    // A missing bundle or address extra leaves the current address unchanged.
                    val response = bundle?.getParcelable<AddressResponse>("selectedAddress")
                    response?.let {
                        setDefaultAddress(response)
                    }
                }
                SCHEDULE_CODE -> {
                    bundle?.let {
                        // getInt returns 0 for a missing key, so an absent itmIdx points at the
                        // first row and an absent branch means no branch.
                        val selectedCleaner : ArrayList<Int>? = it.getIntegerArrayList("selectedCleaner")
                        val selectedDate = it.getString("selectedDate")
                        val itmIdx = it.getInt("itmIdx")
                        val selectedBranch = it.getInt("selectedBranch")

                        // The maps and the row label change only when both a date and a cleaner
                        // list came back. The date must match "yyyy-MM-dd HH:mm", and Joda's parse
                        // throws on any other form.
                        selectedDate?.let { date ->
                            if (selectedCleaner != null) {
                                val parseDate = DateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))

                                parseDate?.let {dt ->
                                    selectedDates[itmIdx] = date
                                    selectedCleaners[itmIdx] = selectedCleaner
                                    selectedBranchs[itmIdx] = selectedBranch

                                    val v = serviceItemContainer.getChildAt(itmIdx)
                                    (v as ServiceDetailBoxView).setValue(dt.toString("dd MMM yyyy HH:mm"))
                                }
                            }
                        }

                        // Called whether or not the schedule was stored. checkPrice itself waits
                        // until every position has a branch.
                        checkPrice()
                    }
                }
            }
        }
    }

    /**
     * forEach is inline, so the return inside it leaves checkPrice itself. The map keeps insertion
     * order, so branchList follows item order. For example, {0→7, 1→0} returns without a request,
     * while {0→7, 1→9} sends [7, 9]. When the map is empty, such as right after resetSchedule, the
     * loop does nothing and the request goes out with an empty branch list.
     */
    private fun checkPrice() {
        val branchList = mutableListOf<Int>()

        // a price is only requested once every item has a branch
        selectedBranchs.entries.forEach { it ->
            if (it.value == 0) {
                return
            } else {
                branchList.add(it.value)
            }
        }

        if (selectedAddress != null && selectedPackageOrder != null) {
            presenter.checkPrice(
                PackagePriceCheckForm(
                    package_id = selectedPackageOrder!!.id,
                    latitude = selectedAddress!!.latitude,
                    longitude = selectedAddress!!.longitude,
                    branchs = branchList,
                    addressId = selectedAddress?.id
                )
            )
        } else {
            // Without an address or a package, an empty PriceResponse is shown in place of a
            // quote.
            setPrice(PriceResponse())
        }
    }

    /**
     * Clears every per-item choice first, so the checkPrice that follows sees empty maps. Unless
     * the screen started from an extra or a package is selected, the item rows are removed and the
     * package picker is relabelled. Otherwise the items of the selected package are requested
     * again.
     */
    private fun resetSchedule() {
        selectedDates.clear()
        selectedBranchs.clear()
        selectedCleaners.clear()

        checkPrice()

        if (!this::packageOrderExtra.isInitialized && selectedPackageOrder == null) {
            serviceItemContainer.removeAllViews()
            serviceChoosePackage.reset(getString(R.string.label_choose_order))
        } else {
            presenter.getPackageItem(selectedPackageOrder!!.id)
        }
    }

    override fun onSelectedData(method: PaymentGenericResponse) {
        selectedPayment = method
        servicePaymentBox.setNameValue(method.payment_method_name)
    }

    /**
     * Checks run in a fixed order, and the isValid guards keep the first failure's message for the
     * address, package, payment, price and balance checks. If every check passes, the terms dialog
     * is shown instead of a toast.
     */
    @Click(R.id.btNext)
    fun next() {
        var isValid = true
        var errorMessage = getString(R.string.error_field_completed)

        if (selectedAddress == null && isValid) {
            isValid = false
            errorMessage = getString(R.string.error_enter_address)
        }

        if (selectedPackageOrder == null && isValid) {
            isValid = false
            errorMessage = getString(R.string.error_select_service_needed)
        }

        val branchIds : MutableList<Int> = mutableListOf()
        val pricingItems : MutableList<PackageServiceItem> = mutableListOf()

        var i = 0
        var count: Double = 0.0
        // Stops at the first item missing a branch, a price-derived branch name, a date or
        // cleaners. count adds up the durations of the items checked before that point. For
        // example, items of 2 and 3 give count 5.
        for (item in this.packageOrderItemData) {
            val branchId = selectedBranchs[i]
            val branchName = selectedBranchName[branchId]
            val bookingTime = selectedDates[i]
            val cleaners = selectedCleaners[i]

            if (branchId == null || branchName == null || branchId == 0 || bookingTime.toString().isEmpty() || cleaners!!.isEmpty()) {
                isValid = false
                errorMessage = getString(R.string.error_select_cleaning_schedule)
                break
            } else {
                count += item.duration
                pricingItems.add(
                    PackageServiceItem(
                        branchId,
                        branchName,
                        selectedDistance[branchId]!!,
                        item.service_name,
                        item.service_type_id,
                        bookingTime.toString(),
                        item.duration,
                        cleaners
                    )
                )
                branchIds.add(branchId)
            }

            i++
        }

        if (selectedPayment == null && isValid) {
            isValid = false
            errorMessage = getString(R.string.error_select_payment_method)
        }

        // The price must have arrived before the order can continue.
        if (priceResponse == null && isValid) {
            isValid = false
            errorMessage = getString(R.string.error_field_completed)
        }

        // check the wallet and prepaid balances
        priceResponse?.let {
            if (selectedPayment != null && isValid) {
                // For method id 3, the balance is compared with the quote's grand total. A missing
                // balance counts as 0.0.
                if (selectedPayment!!.payment_method_id == 3) {
                    if ((selectedPayment!!.saldo ?: 0.0) < it.grand_total!!.toDouble()) {
                        isValid = false
                        errorMessage = String.format(getString(R.string.error_wallet_not_enough), selectedPayment!!.formatted_saldo)
                    }
                }

                // For method id 5, the balance is compared with the summed item durations. For
                // example, a balance of 4 against a count of 5 fails and shows the balance through
                // NumberUtil.formatHourString.
                if (selectedPayment!!.payment_method_id == 5) {
                    val saldo = selectedPayment!!.saldo ?: 0.0
                    if (saldo < count) {
                        isValid = false
                        errorMessage = String.format(getString(R.string.error_prepaid_not_enough), NumberUtil.formatHourString(saldo))
                    }
                }
            }
        }

        if (isValid) {
            termConditionDialog.show(supportFragmentManager, "TermAndCondition")
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAddressSelected(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)
        presenter.loadPackageOrder(data.region_id)
        resetSchedule()
    }

    override fun loadInfo(data: InsuranceInfoResponse) {
        insuranceInfoData = data
    }

    override fun loadTips(tips: String?) {
        servicePriceBox.setOrderTips(tips)
    }

    /**
     * Does nothing until loadInfo has supplied insurance data.
     */
    @Click(R.id.btnLearnInsurance)
    fun learnInsurance() {
        insuranceInfoData?.let {
            InsuranceInformationDialogFragment.newInstance(insuranceInfoData!!)
                .show(supportFragmentManager, "InsuranceInfoDialog")
        }
    }

    override fun setPayment(payments: List<PaymentResponse>) {

    }

    /**
     * Rebuilds the per-item list the same way next does and stops at the first incomplete item. It
     * then starts the confirmation screen with the address, package, payment and price, all forced
     * non-null. This relies on the checks in next having passed. Last, it dismisses the terms
     * dialog that next showed.
     */
    override fun onNext() {
        val branchIds : MutableList<Int> = mutableListOf()
        val pricingItems : MutableList<PackageServiceItem> = mutableListOf()

        var i = 0
        for (item in this.packageOrderItemData) {
            val branchId = selectedBranchs[i]
            val branchName = selectedBranchName[branchId]
            val bookingTime = selectedDates[i]
            val cleaners = selectedCleaners[i]

            if (branchId == null || branchName == null || branchId == 0 || bookingTime.toString().isEmpty() || cleaners!!.isEmpty()) {
                break
            } else {
                // This line only reads item.duration; nothing is summed here, unlike in next.
                item.duration
                pricingItems.add(
                    PackageServiceItem(
                        branchId,
                        branchName,
                        selectedDistance[branchId]!!,
                        item.service_name,
                        item.service_type_id,
                        bookingTime.toString(),
                        item.duration,
                        cleaners
                    )
                )
                branchIds.add(branchId)
            }

            i++
        }

        NewPackageOrderConfirmActivity_.intent(this)
            .packageConfirm(
                PackageConfirmationData(
                    selectedAddress!!,
                    selectedPackageOrder!!,
                    selectedPayment!!,
                    priceResponse!!,

                    branchIds,
                    pricingItems
                )
            )
            .start()

        termConditionDialog.dismiss()
    }
}
