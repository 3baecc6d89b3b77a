/*
 * Runs a car-cleaning order form: the user picks an address, service items, a car type, a
 * schedule, a payment method and an optional promo, and each choice is kept in a private field on
 * this activity. The presenter loads reference lists and prices and hands them back through the
 * CarCleaningContract.View overrides, while dialogs and child screens report choices through the
 * callback overrides and onActivityResult. Changing the address or the items calls resetSchedule,
 * which clears the schedule and asks for a new price, so a schedule has to be picked after items.
 * orderNow validates every choice in a fixed order and then shows the terms dialog, and onNext
 * turns the collected state into confirmation data.
 */
package com.ixdalix.android.domain.order.carcleaning

import android.app.Activity
import android.content.Intent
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
import com.ixdalix.android.domain.order.carcleaning.dialog.CarTypeDialogFragment
import com.ixdalix.android.domain.order.carcleaning.dialog.SelectedCarTypeCallback
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemTypeExtra
import com.ixdalix.android.domain.order.common.confirmation.OrderConfirmationActivity_
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.domain.order.common.model.ItemConfirm
import com.ixdalix.android.domain.order.common.model.ItemExtraConfirm
import com.ixdalix.android.domain.order.common.model.ItemResult
import com.ixdalix.android.domain.order.common.model.OrderConfirmationData
import com.ixdalix.android.domain.order.dialog.InsuranceInformationDialogFragment
import com.ixdalix.android.domain.order.dialog.OrderPromoDialogFragment
import com.ixdalix.android.domain.order.dialog.SelectedAddressCallback
import com.ixdalix.android.domain.order.dialog.SelectedOptionItemCallback
import com.ixdalix.android.domain.order.dialog.SelectedPromoCallback
import com.ixdalix.android.domain.order.dialog.ServiceAddressDialogFragment
import com.ixdalix.android.domain.order.dialog.ServiceOptionItemDialogFragment
import com.ixdalix.android.domain.order.dialog.TermConditionCallback
import com.ixdalix.android.domain.order.dialog.TermConditionDialogFragment
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.domain.schedule.model.ScheduleServiceItem
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData
import com.ixdalix.android.service.local.domain.carbrand.model.CarTypeData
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
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class NewCarCleaningActivity : BaseActivity(), CarCleaningContract.View, SelectedPaymentCallback,
    SelectedAddressCallback, SelectedOptionItemCallback, SelectedCarTypeCallback, SelectedPromoCallback,
    TermConditionCallback {

    /**
     * Required extra: its id, name and image are dereferenced with !!, so an extra without them
     * throws when the screen builds.
     */
    @Extra
    lateinit var serviceType: Type

    /**
     * Optional extra; afterView tests it with isInitialized before using it to preselect a promo.
     */
    @Extra
    lateinit var extraPromo: ExtraPromo

    @ViewById
    lateinit var serviceTitleBox: ServiceTitleBoxView

    @ViewById
    lateinit var serviceAddressBox: ServiceAddressBoxView

    @ViewById
    lateinit var serviceScheduleBox: ServiceOptionBoxView

    @ViewById
    lateinit var servicePaymentBox: ServiceOptionBoxView

    @ViewById
    lateinit var serviceItemBox: ServiceMultipleOptionBoxView

    @ViewById
    lateinit var serviceCarTypeBox: ServiceOptionBoxView

    @ViewById
    lateinit var servicePriceBox: ServicePriceBoxView

    @ViewById
    lateinit var servicePromoBox: ServicePromoBoxView

    @ViewById
    lateinit var serviceSummaryBox: ServiceSummaryBoxView

    @ViewById
    lateinit var tncDescription: FontTextView

    @ViewById
    lateinit var grantTotalPrice: FontTextView

    /**
     * Holds the schedule result as returned, in the "yyyy-MM-dd HH:mm" pattern parsed in
     * onActivityResult; resetSchedule sets it back to null.
     */
    private var selectedDate: String? = null
    /**
     * Set from the schedule result and cleared by resetSchedule; checkPrice sends it as branch_id,
     * so a price requested after a reset carries no branch.
     */
    private var selectedBranch: Int? = null
    private var selectedAddress: AddressResponse? = null
    private var selectedPayment: PaymentGenericResponse? = null
    /**
     * Cleaner ids from the schedule result; orderNow treats an empty list as no schedule chosen.
     */
    private var selectedCleaner: MutableList<Int> = mutableListOf()
    /**
     * Replaced with a new list on every change rather than edited in place; the item dialog
     * receives it so it can show the current choice.
     */
    private var selectedItems: MutableList<ItemResult> = mutableListOf()
    /**
     * Last price shown; orderNow runs its minimum-order and balance checks only when this is
     * non-null.
     */
    private var priceResponse: PriceResponse? = null

    private var selectedType: ItemTypeExtra? = null
    /**
     * Promo code sent to the price check; null means no promo, and the promo box button switches
     * between clearing it and opening the promo dialog.
     */
    private var selectedPromo: String? = null
    private var selectedPromoName: String? = null
    /**
     * Built once in afterView; orderNow shows it and onNext dismisses it.
     */
    private lateinit var termConditionDialog: TermConditionDialogFragment
    private var insuranceInfoData: InsuranceInfoResponse? = null

    // DATA
    private var paymentData: MutableList<PaymentGenericResponse> = mutableListOf()
    /**
     * Reference lists filled by the presenter callbacks and handed to the selection dialogs; each
     * starts empty, so a dialog opened before loading gets an empty list.
     */
    private var addressData: MutableList<AddressResponse> = mutableListOf()
    private var carTypeData: MutableList<CarTypeData> = mutableListOf()
    private var carBrandData: MutableList<CarBrandData> = mutableListOf()
    private var carItemData: MutableList<ServiceItemResponse> = mutableListOf()
    private var availablePromoData: MutableList<AvailablePromo> = mutableListOf()

    /**
     * Created at the end of afterView, so any use before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: CarCleaningPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.order))

        // Colours, styles and makes clickable only the first occurrence of the terms phrase inside
        // the label; tapping it opens the terms page for this service's tncUrl.
        SpanEZ.from(tncDescription)
            .withContent(R.string.label_order_tnc)
            .foregroundColor(Word.findFirst(getString(R.string.terms_conditions)), R.color.colorPrimary)
            .style(Word.findFirst(getString(R.string.terms_conditions)), 4)
            .clickable(Word.findFirst(getString(R.string.terms_conditions))) {
                TermConditionActivity_.intent(this).url(serviceType.tncUrl).viewTitle(getString(R.string.label_term_cond))
                    .start()
            }
            .apply()
        termConditionDialog = TermConditionDialogFragment.newInstance(serviceType.tncUrl)

        serviceTitleBox.setValue(serviceType.name!!, serviceType.image!!)
        serviceAddressBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // With saved addresses loaded, the user picks from a dialog; with none, the
                // address list screen opens for a result that the ADDRESS_CODE branch of
                // onActivityResult handles.
                if (addressData.size > 0) {
                    ServiceAddressDialogFragment.newInstance(addressData)
                        .show(supportFragmentManager, "AddressDialog")
                } else {
                    AddressListActivity_.intent(this@NewCarCleaningActivity).startForResult(ADDRESS_CODE)
                }
            }
        })

        serviceScheduleBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })

        servicePaymentBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                PaymentMethodDialogFragment.newInstance(paymentData)
                    .show(supportFragmentManager, "PaymentDialog")
            }
        })

        serviceItemBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // Passes the current selection so the dialog starts from it; the result comes back
                // through onServiceItemSelected.
                ServiceOptionItemDialogFragment.newInstance(carItemData, this@NewCarCleaningActivity.selectedItems)
                    .show(supportFragmentManager, "ServiceDialog")
            }
        }, object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                // The clicked value is compared with item ids, not list positions, so every
                // selected item with that id is dropped; the schedule is then cleared because its
                // duration no longer matches.
                this@NewCarCleaningActivity.selectedItems = selectedItems.filter { it.id != pos }.toMutableList()
                resetSchedule()
            }
        })

        serviceCarTypeBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                CarTypeDialogFragment.newInstance(carBrandData, carTypeData, selectedType)
                    .show(supportFragmentManager, "ServiceCarTypeDialog")
            }
        })

        servicePromoBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // A promo is already applied: this tap removes it, the box shows the count of
                // available promos again and the price is checked again without a code.
                if (selectedPromo != null) {
                    selectedPromo = null
                    servicePromoBox.reset(availablePromoData.size)
                    checkPrice()
                } else {
                    // The dialog gets the last base price, which is null until a price has been
                    // loaded, along with the address and branch.
                    OrderPromoDialogFragment.newInstance(
                        availablePromoData,
                        serviceType.id!!,
                        selectedAddress,
                        priceResponse?.base_price,
                        selectedBranch
                    )
                        .show(supportFragmentManager, "PromoDialog")
                }
            }
        })

        // A promo passed in by the caller is applied before the presenter loads promos, and
        // loadAvailablePromo then leaves it alone because selectedPromo is already set.
        if (this::extraPromo.isInitialized) {
            this.selectedPromo = extraPromo.promoCode
            this.selectedPromoName = extraPromo.promoName
            servicePromoBox.setPromo(extraPromo.promoName)
        }
        // Presenter starts loading only after every listener is wired, and its results arrive
        // through the View overrides below.
        presenter = CarCleaningPresenter(this, CarCleaningInteractor(this))
        presenter.initData(serviceType.id!!)
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Order ${serviceType.name}", "Order")
    }

    /**
     * Opens scheduling with the total work duration, counting only items whose qty is above zero;
     * for items with duration 1.5 and qty 2 plus duration 1 and qty 0, durationTotal is 3.0 and
     * one ScheduleServiceItem is sent.
     */
    private fun goToSchedule() {
        val items = mutableListOf<ScheduleServiceItem>()
        var durationTotal = 0.0
        selectedItems.forEach {
            if (it.qty > 0) {
                durationTotal += (it.duration * it.qty)
                items.add(ScheduleServiceItem(it.id, it.qty.toDouble()))
            }
        }
        // No address, a non-positive total or no counted item stops here with a toast; otherwise
        // latitude and longitude are unwrapped with !!, so an address without coordinates throws.
        if (selectedAddress == null || durationTotal <= 0 || items.size <= 0) {
            Toast.makeText(this, getString(R.string.error_enter_address_and_item), Toast.LENGTH_SHORT).show()
        } else {
            ScheduleActivity_.intent(this).data(
                ScheduleData(
                    serviceId = serviceType.id!!,
                    duration = durationTotal,
                    latitude = selectedAddress?.latitude!!,
                    longitude = selectedAddress?.longitude!!,
                    regionId = selectedAddress?.region_id,
                    serviceItems = items,
                    addressId = selectedAddress?.id,
                    serviceName = serviceType.name!!
                )
            )
                .startForResult(SCHEDULE_CODE)
        }
    }

    /**
     * Sums duration × qty over every selected item with no qty filter, and the result goes into
     * the confirmation data.
     */
    private fun getDuration(): Double {
        var duration = 0.0
        selectedItems.forEach { duration += (it.duration * it.qty) }
        return duration
    }

    /**
     * Used for the presenter's default address and for an address returned by the address list; it
     * reloads the services for the address region but does not call resetSchedule itself.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        this.selectedAddress = data
        this.serviceAddressBox.setAddress(data)
        presenter.getServices(serviceType.id!!, data.region_id)
    }

    /**
     * Receives both server prices and the empty PriceResponse that checkPrice builds locally when
     * there is no address or no item.
     */
    override fun setPrice(resp: PriceResponse) {
        this.priceResponse = resp
        this.serviceSummaryBox.setValue(priceResponse)
        this.servicePriceBox.setValue(priceResponse)
        this.grantTotalPrice.text = resp.formatted_grand_total
        // The promo label changes only while a code is applied; a discount of exactly the string
        // "0" shows the name alone, any other value shows "name (formatted discount)", and both
        // branches expect selectedPromoName to be set.
        if (selectedPromo != null) {
            if (resp.discount != "0") {
                this.servicePromoBox.setPromo(
                    String.format(
                        "%s (%s)",
                        this.selectedPromoName,
                        resp.formatted_discount
                    )
                )
            } else {
                this.servicePromoBox.setPromo(this.selectedPromoName!!)
            }
        }
    }

    /**
     * Car brands and types are only stored here and are read when the car type dialog opens.
     */
    override fun setCarInformations(types: MutableList<CarTypeData>, brands: MutableList<CarBrandData>) {
        this.carTypeData = types
        this.carBrandData = brands
    }

    /**
     * A new item list replaces the old one, and the selection is emptied so items from another
     * region cannot stay selected; resetSchedule then reprices, which with no items gives the
     * empty price.
     */
    override fun setCarItems(items: MutableList<ServiceItemResponse>) {
        this.carItemData = items
        this.serviceItemBox.reset(getString(R.string.label_service_list))
        this.selectedItems = mutableListOf()
        this.resetSchedule()
    }

    /**
     * Payment options are taken only from setGenericPayment.
     */
    override fun setPayment(payments: MutableList<PaymentResponse>) {
        // DO NOTHING
    }

    override fun setGenericPayment(data: MutableList<PaymentGenericResponse>) {
        this.paymentData = data
    }

    override fun loadAddress(data: MutableList<AddressResponse>) {
        this.addressData = data
    }

    /**
     * The promo list is always replaced, but the server's preselected voucher is applied only when
     * no promo is chosen yet; without one the box shows how many promos are available.
     */
    override fun loadAvailablePromo(data: AvailablePromoResponse) {
        this.availablePromoData = data.promo.toMutableList()
        if (this.selectedPromo == null) {
            if (data.selected != null) {
                this.selectedPromo = data.selected.voucher_code
                this.selectedPromoName = data.selected.voucher_name
                servicePromoBox.setPromo(data.selected.voucher_name)
            } else {
                servicePromoBox.setPromoCount(data.promo.size)
            }
        }
    }

    /**
     * Loading failures are not retried: the screen closes once the error dialog is dismissed.
     */
    override fun errorInit() {
        showCustomError(getString(R.string.error_system_message), object : DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    override fun loadInfo(data: InsuranceInfoResponse) {
        this.insuranceInfoData = data
    }

    override fun loadTips(tips: String?) {
        servicePriceBox.setOrderTips(tips)
    }

    /**
     * Each selected item is sent with its id and its qty in the duration field.
     */
    private fun checkPrice() {
        val items = mutableListOf<ServiceItemsForm>()
        for (r in selectedItems) {
            items.add(
                ServiceItemsForm(
                    service_item_id = r.id,
                    duration = r.qty.toDouble()
                )
            )
        }
        // Without an address or items no request is made, and the views are reset through setPrice
        // with an empty response.
        if (selectedAddress == null || items.isEmpty()) {
            setPrice(PriceResponse())
        } else {
            this.presenter.checkPrice(
                PriceCheckForm(
                    service_type_id = serviceType.id!!,
                    latitude = selectedAddress?.latitude!!,
                    longitude = selectedAddress?.longitude!!,
                    items = items,
                    branch_id = this.selectedBranch,
                    promo_code = this.selectedPromo,
                    additional_charges = null,
                    address_id = selectedAddress?.id
                )
            )
        }

    }

    /**
     * Changing the payment method updates only the label and does not trigger a new price check.
     */
    override fun onSelectedData(method: PaymentGenericResponse) {
        selectedPayment = method
        servicePaymentBox.setNameValue(method.payment_method_name)
    }

    /**
     * Unlike setDefaultAddress, a user-picked address also clears the schedule, because the
     * schedule was built for the old location.
     */
    override fun onAddressSelected(data: AddressResponse) {
        this.selectedAddress = data
        this.serviceAddressBox.setAddress(data)
        presenter.getServices(serviceType.id!!, data.region_id)
        this.resetSchedule()
    }

    /**
     * The dialog's result replaces the whole selection, and the schedule is cleared because
     * duration and price change.
     */
    override fun onServiceItemSelected(item: List<ItemResult>) {
        this.serviceItemBox.addItem(item)
        selectedItems = item.toMutableList()
        resetSchedule()
    }

    /**
     * The car type is only stored and displayed; it is not part of the price check.
     */
    override fun onSelectedType(selectedType: ItemTypeExtra) {
        this.selectedType = selectedType
        this.serviceCarTypeBox.setNameValue(getString(R.string.label_car_type))
        this.serviceCarTypeBox.setCarType(selectedType.brand, selectedType.type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, including a cancelled screen, leave the state unchanged.
        if (resultCode == Activity.RESULT_OK) {
            val extras = data?.extras
            when (requestCode) {
                SCHEDULE_CODE -> {
                    extras?.apply {
                        val cleaners = getIntegerArrayList("selectedCleaner")
                        val dateString = getString("selectedDate")
                        // Bundle.getInt returns 0 when the key is absent, so selectedBranch
                        // becomes non-null even when the result has no branch.
                        this@NewCarCleaningActivity.selectedBranch = getInt("selectedBranch")
                        // Date and cleaners are stored only when both are present, and the price
                        // is checked again in either case.
                        if (dateString != null && cleaners != null) {
                            val datetime = DateTime.parse(
                                dateString,
                                DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
                            )
                            // The stored date keeps the parse pattern, while the box shows day,
                            // short month name, year and time.
                            val displayDate = datetime.toString("dd MMM yyyy HH:mm")
                            serviceScheduleBox.setNameValue(displayDate)
                            this@NewCarCleaningActivity.selectedDate = dateString
                            this@NewCarCleaningActivity.selectedCleaner = cleaners
                        }
                        checkPrice()
                    }
                }
                ADDRESS_CODE -> {
                    // A missing or null address is ignored; a present one goes through
                    // setDefaultAddress, which reloads services but does not reset the schedule.
                    val address = extras?.getParcelable<AddressResponse>("selectedAddress")
                    address?.let {
                        this@NewCarCleaningActivity.setDefaultAddress(address)
                    }
                }
            }
        }
    }

    /**
     * Checks run in a fixed order, and each later check requires status to still be true, so the
     * toast reports the first missing choice: address, items, car type, schedule (date, cleaners
     * and branch), then payment.
     */
    @Click
    fun orderNow() {
        var status = true
        var message = getString(R.string.error_field_completed)

        if (selectedAddress == null) {
            status = false
            message = getString(R.string.error_enter_address)
        }
        if (selectedItems.isEmpty() && status) {
            status = false
            message = getString(R.string.error_enter_car_wash_item)
        }

        if (selectedType == null && status) {
            status = false
            message = getString(R.string.error_enter_car_information)
        }

        if ((selectedDate == null || selectedCleaner.isEmpty() || selectedBranch == null) && status) {
            status = false
            message = getString(R.string.error_select_cleaning_schedule)
        }

        if (selectedPayment == null && status) {
            status = false
            message = getString(R.string.error_select_payment_method)
        }

        val items = getListItem()
        // Price-based checks need a loaded price: base_price is parsed to a double and compared
        // with serviceType.min, and a lower value fails with the minimum-order message.
        if (priceResponse != null && status) {
            if (priceResponse?.base_price!!.toDouble() < serviceType.min!!) {
                status = false
                message = String.format(getString(R.string.error_minimum_order), serviceType.minStr)
            }

            // For payment method id 3, saldo must cover grand_total; with saldo 50000 and grand
            // total 75000 the order stops with the not-enough-wallet message.
            if (selectedPayment!!.payment_method_id == 3) {
                // a missing wallet balance counts as zero
                val walletBalance = if (selectedPayment?.saldo != null) selectedPayment?.saldo!! else 0.0
                if (walletBalance < priceResponse?.grand_total?.toDouble()!!) {
                    status = false
                    message = String.format(getString(R.string.error_wallet_not_enough), selectedPayment?.formatted_saldo)
                }
            }

            // For payment method id 5, saldo is compared with the summed durationTotal of every
            // confirmed item; entries of 2.0 and 1.5 need a saldo of at least 3.5.
            if (selectedPayment!!.payment_method_id == 5) {
                var grandSelectedItem = 0.0
                for (item in items) {
                    for (subItem in item.item) {
                        grandSelectedItem += subItem.durationTotal
                    }
                }
                var hourPoint: Double = 0.0
                if (selectedPayment?.saldo !=null) {
                    hourPoint = selectedPayment?.saldo!!
                }

                if (hourPoint < grandSelectedItem) {
                    status = false
                    message = String.format(getString(R.string.error_prepaid_not_enough), NumberUtil.formatHourString(hourPoint))
                }
            }
        }

        // Passing every check only shows the terms dialog, and the order continues in onNext after
        // the terms step.
        if (status) {
            termConditionDialog.show(supportFragmentManager, "TermAndCondition")
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clears the schedule and every price display, then reprices; branch is nulled first so the
     * new price request carries no branch.
     */
    private fun resetSchedule() {
        this.serviceScheduleBox.reset(getString(R.string.label_schedule_cleaning))
        this.serviceSummaryBox.setValue(null)
        this.servicePriceBox.setValue(null)
        this.grantTotalPrice.text = "Rp 0"
        this.selectedDate = null
        this.selectedBranch = null
        this.selectedCleaner = mutableListOf()
        checkPrice()
    }

    /**
     * The label itself is set in setPrice once the new price, and any discount, comes back.
     */
    override fun onPromoSelected(name: String, code: String) {
        this.selectedPromo = code
        this.selectedPromoName = name
        checkPrice()
    }

    /**
     * Does nothing until loadInfo has delivered insurance data.
     */
    @Click
    fun learnInsurance() {
        if (insuranceInfoData != null) {
            InsuranceInformationDialogFragment.newInstance(insuranceInfoData!!)
                .show(supportFragmentManager, "InsuranceInfoDialog")
        }
    }

    /**
     * Unwraps address, date, price, payment and branch with !!; orderNow has checked the address,
     * date, branch and payment before the terms dialog is shown.
     */
    override fun onNext() {
        val confirmation = OrderConfirmationData(
            serviceType = serviceType,
            address = selectedAddress!!,
            date = selectedDate!!,
            cleaner = selectedCleaner,
            duration = getDuration(),
            price = priceResponse!!,
            payment = selectedPayment!!,
            branch_id = selectedBranch!!,
            promoCode = selectedPromo,
            items = getListItem(),
            carBrand = selectedType?.brand,
            carType = selectedType?.type
        )
        OrderConfirmationActivity_.intent(this).confirm(confirmation).start()
        // The terms dialog is dismissed after the confirmation screen is launched.
        termConditionDialog.dismiss()
    }

    /**
     * Wraps each selected item in its own ItemExtraConfirm holding one ItemConfirm, with brand and
     * description left null.
     */
    private fun getListItem(): MutableList<ItemExtraConfirm> {
        val items = mutableListOf<ItemExtraConfirm>()

        for (r in selectedItems) {
            val itemConfirm = mutableListOf<ItemConfirm>()
            itemConfirm.add(
                ItemConfirm(
                    id = r.id,
                    name = r.name,
                    duration = r.duration,
                    qty = r.qty,
                    description = null
                )
            )
            items.add(
                ItemExtraConfirm(
                    brand = null,
                    item = itemConfirm
                )
            )
        }
        return items
    }

    /**
     * Request codes that onActivityResult uses to tell the schedule result from the address
     * result.
     */
    companion object {
        const val SCHEDULE_CODE = 1
        const val ADDRESS_CODE = 2
    }
}
