/*
 * Drives the order screen for a disinfectant cleaning service. The user picks an address, a
 * package, a schedule, a payment method and an optional promo, and the screen keeps the price up
 * to date. afterView wires each option box to a dialog or a screen opened for a result, then
 * starts the presenter. The contract callbacks and the selection callbacks store results in the
 * private fields, and any change that affects the price ends in checkPrice. orderNow validates the
 * fields in a fixed order and shows the terms dialog. Its onNext callback packs the fields into
 * OrderConfirmationData for the confirmation screen.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.v2.ServiceAddressBoxView
import com.ixdalix.android.common.view.v2.ServiceOptionBoxView
import com.ixdalix.android.common.view.v2.ServicePriceBoxView
import com.ixdalix.android.common.view.v2.ServicePromoBoxView
import com.ixdalix.android.common.view.v2.ServiceSummaryBoxView
import com.ixdalix.android.common.view.v2.ServiceTitleBoxView
import com.ixdalix.android.domain.onlinepayment.SelectedPaymentCallback
import com.ixdalix.android.domain.onlinepayment.dialog.PaymentMethodDialogFragment
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.order.common.confirmation.OrderConfirmationActivity_
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.domain.order.common.model.ItemConfirm
import com.ixdalix.android.domain.order.common.model.ItemExtraConfirm
import com.ixdalix.android.domain.order.common.model.OrderConfirmationData
import com.ixdalix.android.domain.order.dialog.InsuranceInformationDialogFragment
import com.ixdalix.android.domain.order.dialog.OrderPromoDialogFragment
import com.ixdalix.android.domain.order.dialog.SelectedAddressCallback
import com.ixdalix.android.domain.order.dialog.SelectedPromoCallback
import com.ixdalix.android.domain.order.dialog.SelectedServiceItemCallback
import com.ixdalix.android.domain.order.dialog.ServiceAddressDialogFragment
import com.ixdalix.android.domain.order.dialog.ServiceItemDialogFragment
import com.ixdalix.android.domain.order.dialog.TermConditionCallback
import com.ixdalix.android.domain.order.dialog.TermConditionDialogFragment
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.domain.schedule.model.ScheduleServiceItem
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.order.ServiceItemsForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromo
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse
import com.ixdalix.android.util.NumberUtil
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Implements the contract view plus five selection callbacks, so every dialog pick and every
 * presenter result lands in one of the override methods below.
 */
@EActivity
open class NewDisinfectantCleaningActivity :BaseActivity(), DisinfectantCleaningContract.View,
    SelectedPaymentCallback, SelectedAddressCallback, SelectedServiceItemCallback, SelectedPromoCallback,
    TermConditionCallback{

    @ViewById
    lateinit var grantTotalPrice : FontTextView

    @ViewById
    lateinit var serviceTitleBox : ServiceTitleBoxView

    @ViewById
    lateinit var serviceAddressBox : ServiceAddressBoxView

    @ViewById
    lateinit var serviceScheduleBox : ServiceOptionBoxView

    @ViewById
    lateinit var servicePackageBox : ServiceOptionBoxView

    @ViewById
    lateinit var servicePaymentBox : ServiceOptionBoxView

    @ViewById
    lateinit var servicePromoBox : ServicePromoBoxView

    @ViewById
    lateinit var tncDescription : FontTextView

    @ViewById
    lateinit var serviceSummaryBox : ServiceSummaryBoxView

    @ViewById
    lateinit var servicePriceBox : ServicePriceBoxView

    /**
     * Required extra: its id, name and image are dereferenced with !!, and reading it while unset
     * throws because it is lateinit.
     */
    @Extra("serviceType")
    lateinit var serviceType : Type
    /**
     * Optional extra: it is only read after the isInitialized check in afterView.
     */
    @Extra("extraPromo")
    lateinit var extraPromo : ExtraPromo

    /**
     * Raw "yyyy-MM-dd HH:mm" string from the schedule screen, passed to the confirmation screen
     * unchanged; the formatted form is only shown in the box.
     */
    private var selectedDate: String? = null
    /**
     * An empty list means no schedule is chosen, and orderNow rejects that.
     */
    private var selectedCleaner: List<Int> = listOf()
    private var selectedAddress : AddressResponse? = null
    private var selectedService : ServiceItemResponse? = null
    /**
     * Comes from the schedule result and is cleared by resetSchedule; it is sent with the price
     * check and the promo dialog.
     */
    private var selectedBranch : Int? = null
    private var selectedPayment : PaymentGenericResponse?=null
    /**
     * Last value given to setPrice; it can be an empty PriceResponse when checkPrice lacks an
     * address or a package.
     */
    private var priceResponse : PriceResponse?=null


    /**
     * Cached lists handed to the picker dialogs; an empty addressData sends the address button to
     * the address list screen instead.
     */
    private var packageData : List<ServiceItemResponse> = listOf()
    private var paymentData : List<PaymentGenericResponse> = listOf()
    private var addressData : List<AddressResponse> = listOf()
    private var availablePromoData : List<AvailablePromo> = listOf()

    /**
     * A non-null code means a promo is applied, which turns the promo box button into a "remove
     * promo" action.
     */
    private var selectedPromo: String? = null
    private var selectedPromoName: String? = null

    private var insuranceInfoData : InsuranceInfoResponse?=null


    /**
     * Built at the end of afterView; every callback that calls it relies on that having run first.
     */
    private lateinit var presenter: DisinfectantCleaningPresenter
    /**
     * Created once and reused for every order attempt; onNext dismisses it after starting
     * confirmation.
     */
    private lateinit var termConditionDialog : TermConditionDialogFragment


    /**
     * Request codes that onActivityResult uses to tell the schedule result from the address
     * result.
     */
    companion object {
        const val SCHEDULE_CODE = 1
        const val ADDRESS_CODE = 2
    }

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        pageTitle = getString(R.string.order)

        // Finds the first occurrence of the terms text inside the label, then colours it, styles
        // it and makes it open the terms page for this service's tncUrl.
        SpanEZ.from(tncDescription).withContent(R.string.label_order_tnc)
            .foregroundColor(
                Word.findFirst(getString(R.string.terms_conditions)),
                R.color.colorPrimary
            )
            .style(Word.findFirst(getString(R.string.terms_conditions)), 4)
            .clickable(Word.findFirst(getString(R.string.terms_conditions))) {
                TermConditionActivity_.intent(this).url(serviceType.tncUrl)
                    .viewTitle(getString(R.string.label_term_cond)).start()
            }
            .apply()

        termConditionDialog = TermConditionDialogFragment.newInstance(serviceType.tncUrl)
        serviceTitleBox.setValue(serviceType.name!!,serviceType.image!!)

        // With addresses loaded, a picker dialog is shown. Otherwise the address list screen opens
        // for ADDRESS_CODE, and its result arrives in onActivityResult.
        serviceAddressBox.setListener(object : ButtonClickListener{
            override fun onButtonClick() {
                if (addressData.isNotEmpty()){
                    ServiceAddressDialogFragment.newInstance(addressData)
                        .show(supportFragmentManager, "AddressDialog")
                }else{
                    AddressListActivity_.intent(this@NewDisinfectantCleaningActivity)
                        .startForResult(ADDRESS_CODE)
                }
            }

        })

        // Scheduling needs an address and a package; goToSchedule shows a toast when either is
        // missing.
        serviceScheduleBox.setListener(object : ButtonClickListener{
            override fun onButtonClick() {
                goToSchedule()
            }

        })

        servicePackageBox.setListener(object : ButtonClickListener{
            override fun onButtonClick() {
                ServiceItemDialogFragment.newInstance(packageData)
                    .show(supportFragmentManager, "ServiceDialog")
            }

        })

        servicePaymentBox.setListener(object : ButtonClickListener{
            override fun onButtonClick() {
                PaymentMethodDialogFragment.newInstance(paymentData)
                    .show(supportFragmentManager, "PaymentDialog")
            }

        })

        // Works as a toggle. If a promo is applied, a tap removes it, shows the count of available
        // promos and reprices. If not, it opens the promo dialog with the last base_price, which
        // may be null, and the current branch.
        servicePromoBox.setListener(object : ButtonClickListener{
            override fun onButtonClick() {
                if (selectedPromo != null){
                    selectedPromo = null
                    servicePromoBox.reset(availablePromoData.size)
                    checkPrice()
                }else{
                    OrderPromoDialogFragment.newInstance(availablePromoData,serviceType.id!!,selectedAddress,priceResponse?.base_price,selectedBranch)
                        .show(supportFragmentManager,"PromoDialog")
                }
            }

        })

        // Preset before the presenter starts, so loadAvailablePromo will not replace it, since
        // that method only applies a default while selectedPromo is null.
        if (::extraPromo.isInitialized){
            selectedPromo = extraPromo.promoCode
            selectedPromoName = extraPromo.promoName
            servicePromoBox.setPromo(extraPromo.promoName)
        }

        presenter = DisinfectantCleaningPresenter(this,DisinfectantCleaningInteractor(this))
        presenter.initData(serviceType.id!!)

    }

    /**
     * Sends a screen-tracking event on every resume, not only on the first launch.
     */
    override fun onResume() {
        super.onResume()
        trackScreen("Order ${serviceType.name}","Order")
    }

    /**
     * A new package list invalidates the chosen package, the schedule and the price.
     */
    override fun setPackage(packages: List<ServiceItemResponse>) {
        packageData = packages
        servicePackageBox.reset(getString(R.string.label_disinfectant_package))
        selectedService = null
        resetSchedule()
    }

    override fun setPayment(payments: List<PaymentResponse>) {

    }

    /**
     * Also used for the address list result. Unlike onAddressSelected, it requests packages for
     * the region without calling resetSchedule itself.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)
        presenter.getPackage(serviceType.id!!,data.region_id)
    }

    /**
     * Also called with an empty PriceResponse to clear the display. With a promo applied and
     * discount not the string "0", the name gets the amount, for example "Promo A (Rp 15.000)";
     * otherwise only the name is shown.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp
        serviceSummaryBox.setValue(resp)
        servicePriceBox.setValue(resp)
        grantTotalPrice.text = resp.formatted_grand_total

        if (selectedPromo != null){
            if (resp.discount != "0"){
                servicePromoBox.setPromo(String.format("%s (%s)",selectedPromoName,resp.formatted_discount))
            }else{
                servicePromoBox.setPromo(selectedPromoName!!)
            }
        }

    }

    override fun setGenericPayment(data: List<PaymentGenericResponse>) {
        paymentData = data
    }

    override fun loadAddress(data: List<AddressResponse>) {
        addressData = data
    }

    /**
     * The server's preselected voucher or the promo count is applied only when no promo is chosen
     * yet, so a user's or extra's promo is kept.
     */
    override fun loadAvailablePromo(data: AvailablePromoResponse) {
        availablePromoData = data.promo
        if (selectedPromo == null){
            if (data.selected != null){
                selectedPromo = data.selected.voucher_code
                selectedPromoName = data.selected.voucher_name
                servicePromoBox.setPromo(data.selected.voucher_name)
            }else{
                servicePromoBox.setPromoCount(data.promo.size)
            }
        }
    }

    /**
     * A failure while loading the initial data shows an error, and dismissing it closes the
     * screen.
     */
    override fun errorInit() {
        showCustomError(getString(R.string.error_system_message),object : DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    override fun loadInfo(data: InsuranceInfoResponse) {
        insuranceInfoData = data
    }

    override fun loadTips(tips: String?) {
        servicePriceBox.setOrderTips(tips)
    }

    /**
     * Builds ScheduleData with exactly one service item, the chosen package. The address latitude
     * and longitude are dereferenced with !!, so both must be present.
     */
    private fun goToSchedule(){
        if (selectedAddress != null && selectedService != null) {
            val listServiceItem: MutableList<ScheduleServiceItem> = mutableListOf()
            listServiceItem.add(ScheduleServiceItem(selectedService!!.id,selectedService!!.service_duration))
            val data  = ScheduleData(serviceType.id!!,selectedService!!.service_duration,selectedAddress!!.latitude!!,selectedAddress!!.longitude!!,selectedAddress!!.region_id, listServiceItem,selectedAddress!!.id,serviceType.name!!)
            ScheduleActivity_.intent(this)
                .data(data)
                .startForResult(SCHEDULE_CODE)
        }else{
            Toast.makeText(this, getString(R.string.error_enter_address_and_item), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Cancelled or failed results are ignored, and so is an OK result without extras.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK){
            val bundle = data?.extras
            when(requestCode){
                // Result of the schedule screen
                SCHEDULE_CODE->{
                    if (bundle != null){
                        val employee = bundle.getIntegerArrayList("selectedCleaner")
                        val schedule = bundle.getString("selectedDate")
                        // Bundle.getInt returns 0 for a missing key, so after any OK schedule
                        // result selectedBranch is non-null.
                        selectedBranch = bundle.getInt("selectedBranch")

                        // Date and cleaners are stored only when both are present, but the price
                        // is rechecked either way because the branch may have changed.
                        if (schedule != null && employee != null){
                            // The stored string keeps the "yyyy-MM-dd HH:mm" form; only the box
                            // shows the "dd MMM yyyy HH:mm" rendering.
                            val dateTime = DateTime.parse(schedule, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
                            serviceScheduleBox.setNameValue(dateTime.toString("dd MMM yyyy HH:mm"))
                            selectedDate = schedule
                            selectedCleaner = employee
                        }
                        checkPrice()
                    }
                }

                ADDRESS_CODE->{
                    if (bundle != null){
                        // This local shadows the addressData field; the cached address list is not
                        // changed here.
                        val addressData = bundle.getParcelable<AddressResponse>("selectedAddress")
                        if (addressData != null){
                            setDefaultAddress(addressData)
                        }
                    }
                }
            }

        }
    }

    /**
     * Requests a price for the single chosen package, with the current branch and promo, either of
     * which may be null. Without an address and a package, an empty PriceResponse clears the
     * summary, price and promo display through setPrice.
     */
    private fun checkPrice(){
        if (selectedAddress != null && selectedService != null) {
            val listItem = mutableListOf<ServiceItemsForm>()

            listItem.add(ServiceItemsForm(selectedService!!.id,selectedService!!.service_duration))

            presenter.checkPrice(PriceCheckForm(serviceType.id!!,selectedAddress!!.latitude!!,selectedAddress!!.longitude!!, listItem,selectedBranch,selectedPromo,null,selectedAddress!!.id))
        }else{
            setPrice(PriceResponse())
        }
    }

    /**
     * Clears every schedule field and the price display, then reprices. With the branch now null,
     * that request is sent without a branch.
     */
    private fun resetSchedule(){
        serviceScheduleBox.reset(getString(R.string.label_schedule_cleaning))
        serviceSummaryBox.setValue(null)
        servicePriceBox.setValue(null)
        grantTotalPrice.text = "Rp 0"
        selectedDate = null
        selectedBranch = null
        selectedCleaner = listOf()
        checkPrice()
    }

    override fun onSelectedData(method: PaymentGenericResponse) {
        selectedPayment = method
        servicePaymentBox.setNameValue(method.payment_method_name)
    }

    /**
     * A new address may change the region, so packages are fetched again and the schedule is
     * reset; the chosen package stays until setPackage replaces the list.
     */
    override fun onAddressSelected(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)

        presenter.getPackage(serviceType.id!!,data.region_id)
        resetSchedule()
    }

    /**
     * Changing the package changes the duration, so any chosen schedule is discarded.
     */
    override fun onServiceItemSelected(item: ServiceItemResponse) {
        selectedService = item
        servicePackageBox.setNameValue(item.name,item.description)
        resetSchedule()
    }

    /**
     * Shows only one message. The isValid guards keep the first failure among address, package,
     * schedule and payment. After these, when a price exists, each check can still overwrite the
     * message. For example, a base price under serviceType.min followed by a failing method id 3
     * check shows the wallet message.
     */
    @Click
    fun orderNow() {
        var isValid = true
        var errorMessage = getString(R.string.error_field_completed)

        if (selectedAddress == null) {
            isValid = false
            errorMessage = getString(R.string.error_enter_address)
        }

        if (selectedService == null && isValid) {
            isValid = false
            errorMessage = getString(R.string.error_enter_disinfectant_item)
        }

        if ((selectedDate == null || selectedCleaner.isEmpty() || selectedBranch == null) && isValid) {
            isValid = false
            errorMessage = getString(R.string.error_select_cleaning_schedule)
        }

        if (selectedPayment == null && isValid) {
            isValid = false
            errorMessage = getString(R.string.error_select_payment_method)
        }

        // Without a price response the minimum and balance checks are skipped, and the order can
        // proceed to the terms dialog.
        if (priceResponse != null && isValid){
            if (priceResponse!!.base_price!!.toDouble() < serviceType.min!!){
                isValid = false
                errorMessage = String.format(getString(R.string.error_minimum_order),serviceType.minStr)
            }

            // For method id 3 the saldo must cover grand_total; a null saldo counts as 0.0.
            if (selectedPayment!!.payment_method_id == 3){
                val balance = selectedPayment?.saldo  ?:0.0
                if (balance < priceResponse!!.grand_total!!.toDouble()){
                    isValid = false
                    errorMessage = String.format(getString(R.string.error_wallet_not_enough),selectedPayment?.formatted_saldo)
                }
            }

            // For method id 5 the saldo is compared with the package's service_duration, and the
            // message formats the saldo as hours.
            if (selectedPayment!!.payment_method_id == 5){
                val balance = selectedPayment?.saldo  ?:0.0
                if (balance < selectedService!!.service_duration){
                    isValid = false
                    errorMessage = String.format(getString(R.string.error_prepaid_not_enough),NumberUtil.formatHourString(balance))
                }
            }
        }

        if (isValid) {
            termConditionDialog.show(supportFragmentManager, "TermAndCondition")
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The promo box text is not set here; setPrice updates it after the new price arrives.
     */
    override fun onPromoSelected(name: String, code: String) {
        selectedPromo = code
        selectedPromoName = name
        checkPrice()
    }

    /**
     * Does nothing until loadInfo has supplied the insurance data.
     */
    @Click
    fun learnInsurance(){
        if (insuranceInfoData != null){
            InsuranceInformationDialogFragment.newInstance(insuranceInfoData!!)
                .show(supportFragmentManager,"InsuranceInfoDialog")
        }
    }

    /**
     * Runs when the terms are accepted. The !! dereferences rely on orderNow having checked
     * address, package, schedule, branch, cleaners and payment; priceResponse, which orderNow does
     * not require, is dereferenced too.
     */
    override fun onNext() {
        val dataOrder = OrderConfirmationData(serviceType,selectedAddress!!,selectedDate!!,selectedCleaner,
            selectedService!!.service_duration, priceResponse!!,selectedPayment!!,selectedBranch!!,selectedPromo,getListItem())
        OrderConfirmationActivity_.intent(this).confirm(dataOrder).start()
        termConditionDialog.dismiss()
    }

    /**
     * Wraps the chosen package in one ItemConfirm inside one ItemExtraConfirm with a null first
     * argument; without a package the list is empty.
     */
    private fun getListItem() : List<ItemExtraConfirm>{
        val listItem = mutableListOf<ItemExtraConfirm>()
        if (selectedService != null){
            listItem.add(ItemExtraConfirm(null, listOf(ItemConfirm(selectedService!!.id,selectedService!!.name,selectedService!!.service_duration,1,selectedService!!.description))))
        }
        return listItem
    }
}
