/*
 * Runs the order screen for an air-conditioner service. The user picks an address, AC items per
 * service group, a schedule, an optional promo, a payment method and the reported AC problems.
 * Each choice is kept in a field on the activity, and the price is requested again through the
 * presenter whenever a choice that affects it changes. The presenter is created at the end of
 * afterView and delivers loaded data through the AirConditionerContract.View overrides, while
 * dialog fragments return picks through the callback interfaces this class implements. Changing
 * the address or the items clears the schedule and reprices, and orderNow validates everything
 * before onNext hands an OrderConfirmationData to the confirmation screen.
 */
package com.ixdalix.android.domain.order.airconditioner

import android.app.Activity
import android.content.Intent
import android.widget.LinearLayout
import android.widget.Toast

import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.v2.ServiceAddressBoxView
import com.ixdalix.android.common.view.v2.ServiceMultipleOptionBoxView
import com.ixdalix.android.common.view.v2.ServiceOptionBoxView
import com.ixdalix.android.common.view.v2.ServicePriceBoxView
import com.ixdalix.android.common.view.v2.ServicePromoBoxView
import com.ixdalix.android.common.view.v2.ServiceSummaryBoxView
import com.ixdalix.android.common.view.v2.ServiceTitleBoxView
import com.ixdalix.android.domain.onlinepayment.SelectedPaymentCallback
import com.ixdalix.android.domain.onlinepayment.dialog.PaymentMethodDialogFragment
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.order.airconditioner.dialog.ACProblemDialogFragment
import com.ixdalix.android.domain.order.airconditioner.dialog.SelectedAcProblemCallback
import com.ixdalix.android.domain.order.airconditioner.dialog.SelectedServiceACItemCallback
import com.ixdalix.android.domain.order.airconditioner.dialog.ServiceACItemDialogFragment
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.common.confirmation.OrderConfirmationActivity_
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.domain.order.common.model.ItemConfirm
import com.ixdalix.android.domain.order.common.model.ItemExtraConfirm
import com.ixdalix.android.domain.order.common.model.OrderConfirmationData
import com.ixdalix.android.domain.order.dialog.InsuranceInformationDialogFragment
import com.ixdalix.android.domain.order.dialog.OrderPromoDialogFragment
import com.ixdalix.android.domain.order.dialog.SelectedAddressCallback
import com.ixdalix.android.domain.order.dialog.SelectedPromoCallback
import com.ixdalix.android.domain.order.dialog.ServiceAddressDialogFragment
import com.ixdalix.android.domain.order.dialog.TermConditionCallback
import com.ixdalix.android.domain.order.dialog.TermConditionDialogFragment
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.domain.schedule.model.ScheduleServiceItem
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData
import com.ixdalix.android.service.local.domain.service.model.Additional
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
import com.ixdalix.android.service.rest.response.service.GroupServiceResponse
import com.ixdalix.android.service.rest.response.service.ServiceQuestionResponse
import com.ixdalix.android.util.NumberUtil

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Implements each dialog's selection callback, so dialogs shown from here report back through
 * these overrides (onAddressSelected, onServiceSelected, onPromoSelected, onSelectedData,
 * onSelected, onNext).
 */
open class NewAirConditionerActivity: BaseActivity(), AirConditionerContract.View,
        SelectedPaymentCallback, SelectedAddressCallback, SelectedServiceACItemCallback,
        SelectedPromoCallback, TermConditionCallback, SelectedAcProblemCallback {

    /**
     * Request codes passed to startForResult and matched again in onActivityResult.
     */
    companion object {
        const val SCHEDULE_CODE = 1
        const val ADDRESS_CODE = 2
    }

    @ViewById(R.id.serviceTitleBox)
    lateinit var serviceTitleBox: ServiceTitleBoxView

    @ViewById(R.id.serviceAddressBox)
    lateinit var serviceAddressBox: ServiceAddressBoxView

    @ViewById(R.id.serviceScheduleBox)
    lateinit var serviceScheduleBox: ServiceOptionBoxView

    @ViewById(R.id.serviceItemContainer)
    lateinit var serviceItemContainer: LinearLayout

    @ViewById(R.id.servicePromoBox)
    lateinit var servicePromoBox: ServicePromoBoxView

    @ViewById(R.id.servicePaymentBox)
    lateinit var servicePaymentBox: ServiceOptionBoxView

    @ViewById(R.id.serviceSummaryBox)
    lateinit var serviceSummaryBox: ServiceSummaryBoxView

    @ViewById(R.id.servicePriceBox)
    lateinit var servicePriceBox: ServicePriceBoxView

    @ViewById(R.id.acProblemBox)
    lateinit var acProblemBox: ServiceOptionBoxView

    @ViewById(R.id.grantTotalPrice)
    lateinit var grantTotalPrice: FontTextView

    @ViewById(R.id.tncDescription)
    lateinit var tncDescription: FontTextView

    /**
     * Required extra: its id, name and image are dereferenced with !! in afterView, and the id
     * with !! in several other places, so a Type missing them throws.
     */
    @Extra
    lateinit var serviceType: Type

    /**
     * Optional extra: it stays uninitialized when not supplied, which afterView checks with
     * isInitialized before reading it.
     */
    @Extra
    lateinit var extraPromo: ExtraPromo

    private lateinit var presenter: AirConditionerPresenter
    private lateinit var termConditionDialog: TermConditionDialogFragment

    /**
     * Raw schedule string in "yyyy-MM-dd HH:mm" form as returned by the schedule screen; null
     * until a schedule is picked and again after resetSchedule.
     */
    private var selectedDate: String? = null
    private var selectedPayment: PaymentGenericResponse? = null
    private var selectedCleaner = listOf<Int>()
    private var selectedAddress: AddressResponse? = null
    private var selectedPromo: String? = null
    private var selectedPromoName: String? = null
    /**
     * Branch from the schedule result, sent with price checks and required by orderNow; cleared by
     * resetSchedule.
     */
    private var selectedBranch: Int? = null
    private var insuranceInfoData: InsuranceInfoResponse? = null

    /**
     * Item selections, written in onServiceSelected under the brand id of the returned result; a
     * later selection for the same brand replaces the earlier one.
     */
    internal var selectedItems = mutableMapOf<Int, ItemExtraResult>()
    /**
     * Problem selections from ACProblemDialogFragment; the values are shown joined in acProblemBox
     * and copied into the order in onNext.
     */
    private var selectedProblems: Map<Int, String> = mapOf()

    internal var brandsData = listOf<ACBrandData>()
    private var paymentData = listOf<PaymentGenericResponse>()
    private var addressData = listOf<AddressResponse>()
    private var availablePromoData = listOf<AvailablePromo>()
    /**
     * Last price shown, or an empty PriceResponse when checkPrice had nothing to price; null only
     * before the first price is set.
     */
    private var priceResponse: PriceResponse? = null
    private var questionList = listOf<ServiceQuestionResponse>()

    /**
     * Wires every box before creating the presenter, so data delivered by initData finds the
     * listeners and any extra promo already in place.
     */
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.order))
        // Makes the first occurrence of the terms text in the description coloured, styled and
        // tappable; a tap opens the terms page at serviceType.tncUrl.
        SpanEZ.from(tncDescription)
                .withContent(R.string.label_order_tnc)
                .foregroundColor(Word.findFirst(getString(R.string.terms_conditions)), R.color.colorPrimary)
                .style(Word.findFirst(getString(R.string.terms_conditions)), 4)
                .clickable(Word.findFirst(getString(R.string.terms_conditions))) {
                    TermConditionActivity_.intent(this)
                            .url(this.serviceType.tncUrl)
                            .viewTitle(getString(R.string.label_term_cond))
                            .start()
                }
                .apply()

        // One terms dialog is built here and reused: orderNow shows it and onNext dismisses it.
        termConditionDialog = TermConditionDialogFragment.newInstance(this.serviceType.tncUrl)
        serviceTitleBox.setValue(serviceType.name!!, serviceType.image!!)
        serviceAddressBox.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                // With loaded addresses the picker dialog answers through onAddressSelected; with
                // none it opens the address list, whose result comes back under ADDRESS_CODE.
                if(addressData.size > 0)
                    ServiceAddressDialogFragment.newInstance(addressData)
                            .show(supportFragmentManager, "AddressDialog")
                else
                    AddressListActivity_.intent(this@NewAirConditionerActivity).startForResult(ADDRESS_CODE)
            }

        })

        serviceScheduleBox.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })

        servicePaymentBox.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                PaymentMethodDialogFragment.newInstance(paymentData).show(supportFragmentManager, "PaymentDialog")
            }
        })

        servicePromoBox.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                // The promo box acts as a toggle. With a promo applied, a tap removes the code,
                // restores the count label and reprices. Otherwise it opens the promo dialog with
                // the current base price and branch, either of which may still be null.
                if(selectedPromo != null) {
                    selectedPromo = null
                    servicePromoBox.reset(availablePromoData.size)
                    checkPrice()
                }else {
                    OrderPromoDialogFragment.newInstance(availablePromoData,
                            serviceType.id!!,
                            selectedAddress,
                            priceResponse?.base_price,
                            selectedBranch)
                            .show(supportFragmentManager, "PromoDialog")
                }
            }

        })

        // Applying the extra promo here, before the presenter exists, leaves selectedPromo
        // non-null, so loadAvailablePromo keeps it instead of choosing a server-selected one.
        if(this::extraPromo.isInitialized) {
            selectedPromo = extraPromo.promoCode
            selectedPromoName = extraPromo.promoName
            servicePromoBox.setPromo(extraPromo.promoName)
        }

        acProblemBox.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                // Taps do nothing until loadProblems has delivered a non-empty question list.
                if (questionList.isNotEmpty()) {
                    ACProblemDialogFragment.newInstance(questionList, selectedProblems)
                            .show(supportFragmentManager, "ACProblemDialog")
                }
            }

        })

        // Created last, since its callbacks rely on the views and listeners set above.
        presenter = AirConditionerPresenter(this, AirConditionerInteractor(this))
        presenter.initData(serviceType.id!!)
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Order ${serviceType.name}", "Order")
    }

    /**
     * Sums duration times quantity over every selected item with a positive quantity, and collects
     * one ScheduleServiceItem per such item as a side effect of the sum. Example: items of 1.5 ×
     * qty 2 and 0.5 × qty 1 give a duration of 3.5 and two entries.
     */
    private fun goToSchedule() {
        val listOfService = mutableListOf<ScheduleServiceItem>()
        val duration = selectedItems.values
                .flatMap { item -> item.data.toList() }
                .filter { it.qty > 0 }
                .sumByDouble { item ->
                    listOfService.add(ScheduleServiceItem(item.id, item.qty.toDouble()))
                    item.duration * item.qty
                }

        // Needs an address, a positive total and at least one item. The address latitude and
        // longitude are forced with !!, so an address without them throws here.
        if (selectedAddress != null && duration > 0 && listOfService.size > 0) {
            val data = ScheduleData(
                    serviceType.id!!,
                    duration,
                    selectedAddress?.latitude!!,
                    selectedAddress?.longitude!!,
                    selectedAddress?.region_id,
                    listOfService,
                    selectedAddress?.id,
                    serviceType.name!!
            )
            // The picked schedule returns through onActivityResult under SCHEDULE_CODE.
            ScheduleActivity_.intent(this)
                    .data(data)
                    .startForResult(SCHEDULE_CODE)
        }else {
            Toast.makeText(this, getString(R.string.error_enter_address_and_item), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Same total as in goToSchedule but without the quantity filter; zero-quantity items add 0, so
     * the result matches. It is used for the duration in the confirmation data.
     */
    private fun getDuration(): Double {
        return selectedItems.values
                .flatMap { item -> item.data.toList() }
                .sumByDouble { item ->
                    (item.duration * item.qty)
                }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored, so cancelling keeps the earlier selections.
        if(resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            when(requestCode) {
                SCHEDULE_CODE -> {
                    if (bundle != null) {
                        val selectedCleaner = bundle.getIntegerArrayList("selectedCleaner")
                        val selectedDate = bundle.getString("selectedDate")
                        // Bundle.getInt returns 0 when the key is absent, so selectedBranch
                        // becomes non-null even then.
                        val selectedBranch = bundle.getInt("selectedBranch")
                        if(selectedDate != null && selectedCleaner != null) {
                            // Reformats the raw string only for display, while the raw form is
                            // what gets stored in selectedDate and sent on.
                            val selectedTime = DateTime.parse(selectedDate, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
                            val selectedStr = selectedTime.toString("dd MMM yyyy HH:mm")
                            serviceScheduleBox.setNameValue(selectedStr)
                            this.selectedDate = selectedDate
                            this.selectedCleaner = selectedCleaner
                        }
                        // The branch is stored even when the date or cleaner list is missing, and
                        // checkPrice then runs with it.
                        this.selectedBranch = selectedBranch

                        checkPrice()
                    }
                }
                ADDRESS_CODE -> {
                    // An address chosen on the list screen goes through setDefaultAddress, which
                    // also reloads services for its region.
                    val selectedAddress = bundle?.getParcelable<AddressResponse>("selectedAddress")
                    if(selectedAddress != null) {
                        setDefaultAddress(selectedAddress)
                    }
                }
            }
        }
    }

    /**
     * Clears the schedule and the shown prices, because the schedule was picked for the earlier
     * address and items. Then checkPrice reprices without a branch; "Rp 0" shows until a price
     * arrives.
     */
    private fun resetSchedule() {
        serviceScheduleBox.reset(getString(R.string.label_schedule_work))
        serviceSummaryBox.setValue(null)
        servicePriceBox.setValue(null)
        grantTotalPrice.text = "Rp 0"
        selectedDate = null
        selectedBranch = null
        selectedCleaner = listOf()

        checkPrice()
    }

    /**
     * Payment choice only updates the label; it does not reprice, since checkPrice sends no
     * payment.
     */
    override fun onSelectedData(method: PaymentGenericResponse) {
        selectedPayment = method
        servicePaymentBox.setNameValue(method.payment_method_name)
    }

    /**
     * Receives server prices and also the empty response from checkPrice. The discount is compared
     * as a string: anything other than "0" shows the promo as "name (formatted discount)", and "0"
     * shows the name alone.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp
        serviceSummaryBox.setValue(resp)
        servicePriceBox.setValue(resp)
        grantTotalPrice.text = resp.formatted_grand_total
        if(selectedPromo != null) {
            if(resp.discount != "0") {
                val promoValue = String.format("%s (%s)", selectedPromoName, resp.formatted_discount)
                servicePromoBox.setPromo(promoValue)
            }else {
                servicePromoBox.setPromo(selectedPromoName!!)
            }
        }
    }

    /**
     * Unlike onAddressSelected, this does not call resetSchedule directly; it only stores the
     * address and requests services for its region.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)
        presenter.getServices(serviceType.id!!, data.region_id)
    }

    /**
     * Initial loading failed: the error dialog closes the activity when dismissed.
     */
    override fun errorInit() {
        showCustomError(getString(R.string.error_system_message), object: DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    override fun setPayment(payments: List<PaymentResponse>) {

    }

    /**
     * Kept only to pass to ServiceACItemDialogFragment when a group box is tapped.
     */
    override fun setBrands(data: List<ACBrandData>) {
        this.brandsData = data
    }

    override fun setGenericPayment(data: List<PaymentGenericResponse>) {
        this.paymentData = data
    }

    /**
     * Always replaces the list, but only picks a label when no promo is set yet. A server-selected
     * voucher is applied, otherwise the number of available promos is shown. It does not reprice.
     */
    override fun loadAvailablePromo(data: AvailablePromoResponse) {
        availablePromoData = data.promo
        if(selectedPromo == null) {
            if(data.selected != null) {
                selectedPromo = data.selected.voucher_code
                selectedPromoName = data.selected.voucher_name
                servicePromoBox.setPromo(data.selected.voucher_name)
            }else {
                servicePromoBox.setPromoCount(data.promo.size)
            }
        }
    }

    /**
     * Stores the dialog's choice and reprices so the discount is shown by setPrice.
     */
    override fun onPromoSelected(name: String, code: String) {
        selectedPromo = code
        selectedPromoName = name
        checkPrice()
    }

    override fun loadAddress(data: List<AddressResponse>) {
        this.addressData = data
    }

    /**
     * Rebuilds the item groups from scratch, dropping every earlier item selection and the
     * schedule that depended on them. Views are added at their list index, which onServiceSelected
     * later uses with getChildAt.
     */
    override fun setServiceItems(data: List<GroupServiceResponse>) {
        serviceItemContainer.removeAllViews()
        selectedItems.clear()
        resetSchedule()

        data.forEachIndexed { idx, group ->
            val groupServiceBox = ServiceMultipleOptionBoxView(this, null)
            groupServiceBox.setTitle(group.group_name)
            groupServiceBox.setListener(object: ButtonClickListener {
                override fun onButtonClick() {
                    // Passes the group index back through the dialog, so onServiceSelected can
                    // find this box again.
                    ServiceACItemDialogFragment.newInstance(
                            idx,
                            group.group_id,
                            brandsData,
                            group.data,
                            selectedItems[group.group_id]
                    ).show(supportFragmentManager, "ServiceDialog")
                }
            }, object: ItemClickListener {
                // The position reported by the box is matched against item ids, and the item with
                // that id is dropped from the stored selection before the schedule is cleared.
                override fun onItemClick(pos: Int) {
                    val selected = selectedItems[group.group_id]
                    selected!!.data = selectedItems[group.group_id]?.data?.filter { it.id != pos }!!.toMutableList()
                    resetSchedule()
                }
            })
            serviceItemContainer.addView(groupServiceBox, idx)
        }
    }

    override fun loadInfo(data: InsuranceInfoResponse) {
        this.insuranceInfoData = data
    }

    /**
     * Tips are only shown in the price box and kept nowhere else.
     */
    override fun loadTips(tips: String?) {
        servicePriceBox.setOrderTips(tips)
    }

    override fun setBuilding(data: List<Additional>) {
    }

    /**
     * An empty list keeps the problem dialog from opening and keeps problems out of the order in
     * onNext.
     */
    override fun loadProblems(problems: List<ServiceQuestionResponse>) {
        questionList = problems
    }

    /**
     * Builds one form per selected item with a positive quantity and sends it with the address,
     * branch and promo. Without an address or any item it clears the shown price locally instead
     * of calling the presenter.
     */
    private fun checkPrice() {
        val itemChecked = mutableListOf<ServiceItemsForm>()
        selectedItems.values
                .flatMap { item -> item.data.toList() }
                .filter { it.qty > 0 }
                .forEach { item ->
                    itemChecked.add(ServiceItemsForm(item.id, item.qty.toDouble()))
                }

        // Latitude and longitude are forced with !!, so an address lacking them throws here, as in
        // goToSchedule.
        if(selectedAddress != null && itemChecked.isNotEmpty()) {
            presenter.checkPrice(PriceCheckForm(
                    this.serviceType.id!!,
                    this.selectedAddress?.latitude!!,
                    this.selectedAddress?.longitude!!,
                    itemChecked,
                    this.selectedBranch,
                    this.selectedPromo,
                    address_id = this.selectedAddress?.id
            ))
        }else {
            setPrice(PriceResponse())   // set empty data
        }
    }

    /**
     * A new address clears the schedule and reloads services for its region; the region may offer
     * a different set of items.
     */
    override fun onAddressSelected(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)

        presenter.getServices(serviceType.id!!, data.region_id)

        resetSchedule()
    }

    /**
     * Stores the result under its brand id, redraws the group box at the given index with the
     * chosen items and brand name, then clears the schedule and reprices.
     */
    override fun onServiceSelected(index: Int, result: ItemExtraResult) {
        selectedItems[result.brand!!.id] = result
        val selectedOrder = serviceItemContainer.getChildAt(index) as ServiceMultipleOptionBoxView
        selectedOrder.addACItem(result.data, result.brand!!.brand)
        resetSchedule()
    }

    /**
     * Reports only the first failed check. The address, schedule and payment checks are chained,
     * and the item, problem and price checks run only while the form is still valid. The price
     * checks are skipped when priceResponse is null.
     */
    @Click(R.id.orderNow)
    fun orderNow() {
        var valid = true
        var msg = getString(R.string.error_field_completed)

        if(selectedAddress == null) {
            valid = false
            msg = getString(R.string.error_enter_address)
        }else if(selectedDate == null || selectedCleaner.isEmpty() || selectedBranch == null) {
            valid = false
            msg = getString(R.string.error_select_cleaning_work_schedule)
        }else if(selectedPayment == null) {
            valid = false
            msg = getString(R.string.error_select_payment_method)
        }

        // Counts selection entries, not items: an entry whose items all have zero quantity still
        // adds an element, so this list is not empty.
        val itemConfirm = getListItem()
        if(itemConfirm.isEmpty() && valid) {
            valid = false
            msg = getString(R.string.error_enter_ac_cleaning_item)
        }

        // At least one problem must be picked, whatever questionList holds.
        if(selectedProblems.isEmpty() && valid) {
            valid = false
            msg = getString(R.string.error_enter_ac_problem_item)
        }

        priceResponse?.let {
            if(!valid) return@let
            // Fails when the base price is below serviceType.min; the message shows
            // serviceType.minStr.
            if(it.base_price!!.toDouble() < this.serviceType.min!!) {
                valid = false
                msg = String.format(getString(R.string.error_minimum_order), this.serviceType.minStr)
            }
            // For payment method id 3 the balance must cover the grand total; a null saldo counts
            // as 0.
            if(selectedPayment!!.payment_method_id == 3) {
                if((selectedPayment!!.saldo ?: 0.0) < it.grand_total!!.toDouble()) {
                    valid = false
                    msg = String.format(
                            getString(R.string.error_wallet_not_enough),
                            selectedPayment!!.formatted_saldo
                    )
                }
            }
            // For payment method id 5 the balance is compared with the summed item duration.
            // Example: saldo 2.0 against items of 1.5 × qty 2 gives 3.0, so the check fails.
            if(selectedPayment!!.payment_method_id == 5) {
                val duration = itemConfirm
                        .map { it.item }
                        .flatten()
                        .sumByDouble { it.durationTotal }
                val saldo = (selectedPayment!!.saldo ?: 0.0)
                if(saldo < duration) {
                    valid = false
                    msg = String.format(
                            getString(R.string.error_prepaid_not_enough),
                            NumberUtil.formatHourString(saldo)
                    )
                }
            }
        }

        // Confirming the terms dialog is what leads to onNext.
        if(valid) {
            termConditionDialog.show(supportFragmentManager, "TermAndCondition")
        }else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        }
    }

    @Click(R.id.learnInsurance)
    fun learnInsurance() {
        // Does nothing until loadInfo has delivered the insurance info.
        insuranceInfoData?.run {
            InsuranceInformationDialogFragment.newInstance(this)
                    .show(supportFragmentManager, "InsuranceInfoDialog")
        }
    }

    /**
     * The !! reads depend on orderNow having checked address, schedule, branch and payment first;
     * the price is forced as well.
     */
    override fun onNext() {
        val orderData = OrderConfirmationData(
                serviceType,
                selectedAddress!!,
                selectedDate!!,
                selectedCleaner,
                getDuration(),
                priceResponse!!,
                selectedPayment!!,
                selectedBranch!!,
                selectedPromo,
                getListItem()
        )

        // Problems are attached only when the service had questions to ask.
        if(questionList.isNotEmpty()) {
            orderData.problems = selectedProblems.values.toList()
        }

        OrderConfirmationActivity_.intent(this)
                .confirm(orderData)
                .start()

        // Dismissed after the confirmation screen is started, so pressing back there returns to
        // this form rather than to the dialog.
        termConditionDialog.dismiss()
    }

    /**
     * Makes one ItemExtraConfirm per selection entry, keeping only items with a positive quantity.
     * The first argument and the per-item last argument are always null.
     */
    private fun getListItem(): List<ItemExtraConfirm> {
        val itemConfirm = mutableListOf<ItemExtraConfirm>()

        selectedItems.entries.forEach { entry ->
            val confirm = mutableListOf<ItemConfirm>()
            entry.value.data.forEach {
                if (it.qty > 0) confirm.add(ItemConfirm(it.id, it.name, it.duration, it.qty, null))
            }

            itemConfirm.add(ItemExtraConfirm(null, confirm))
        }

        return itemConfirm
    }

    /**
     * Replaces the whole previous selection with the dialog's map and shows its values
     * comma-separated.
     */
    override fun onSelected(problem: Map<Int, String>) {
        acProblemBox.setNameValue(problem.values.joinToString(", "))
        this.selectedProblems = problem
    }
}
