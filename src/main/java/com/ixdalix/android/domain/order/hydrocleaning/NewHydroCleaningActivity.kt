/*
 * Runs the order form for one service type, keeping the user's address, items, schedule, payment
 * and promo choices in private fields and showing them in the service boxes. afterView wires each
 * box's listener and then asks the presenter to load the initial data. Results come back through
 * the View callbacks, and dialog selections come back through the callback interfaces. Any change
 * to the address or the items goes through resetSchedule, which clears the schedule and price and
 * then requests a new price through checkPrice. orderNow validates the choices in a fixed order
 * and shows the terms dialog, and onNext packs the state into OrderConfirmationData for the
 * confirmation screen.
 */
package com.ixdalix.android.domain.order.hydrocleaning

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word.findFirst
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
import org.androidannotations.annotations.OptionsItem
import org.androidannotations.annotations.OptionsMenu
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_service_layout)
@OptionsMenu(R.menu.menu_order)
open class NewHydroCleaningActivity : BaseActivity(), HydroCleaningContract.View,
    SelectedPaymentCallback, SelectedAddressCallback, SelectedOptionItemCallback,
    SelectedPromoCallback, TermConditionCallback {
    /**
     * Request codes passed to startForResult and matched in onActivityResult; the two values must
     * stay distinct or a schedule result would be read as an address result.
     */
    companion object {
        const val SCHEDULE_CODE = 1
        const val ADDRESS_CODE = 2
    }

    /**
     * Assigned only at the end of afterView, so any presenter call made before that point would
     * throw because the property is not yet initialized.
     */
    private lateinit var presenter: HydroCleaningPresenter
    @Extra
    lateinit var serviceType: Type
    @ViewById
    lateinit var serviceTitleBox: ServiceTitleBoxView
    @ViewById
    lateinit var tncDescription: FontTextView
    @ViewById
    lateinit var serviceAddressBox: ServiceAddressBoxView
    @ViewById
    lateinit var serviceScheduleBox: ServiceOptionBoxView
    @ViewById
    lateinit var servicePaymentBox: ServiceOptionBoxView
    @ViewById
    lateinit var serviceItemBox: ServiceMultipleOptionBoxView
    @ViewById
    lateinit var servicePromoBox: ServicePromoBoxView
    @ViewById
    lateinit var serviceSummaryBox: ServiceSummaryBoxView
    @ViewById
    lateinit var servicePriceBox: ServicePriceBoxView
    @ViewById
    lateinit var grantTotalPrice: FontTextView

    private lateinit var termConditionDialog: TermConditionDialogFragment
    /**
     * While this list is empty, the address button opens the address list screen for a result
     * instead of the selection dialog.
     */
    private var addressData: List<AddressResponse> = arrayListOf()
    private var insuranceInfoData: InsuranceInfoResponse? = null
    private var serviceItemData: List<ServiceItemResponse> = arrayListOf()
    private var availablePromoData: List<AvailablePromo> = arrayListOf()
    private var selectedAddress: AddressResponse? = null
    private var selectedPayment: PaymentGenericResponse? = null
    /**
     * Raw schedule string in the form yyyy-MM-dd HH:mm as received from the schedule screen;
     * together with selectedCleaner and selectedBranch it is cleared by resetSchedule and required
     * by orderNow.
     */
    private var selectedDate: String? = null
    private var selectedCleaner: List<Int> = arrayListOf()
    private var selectedItems: List<ItemResult> = arrayListOf()
    private var selectedBranch: Int? = null
    private var paymentData: List<PaymentGenericResponse> = arrayListOf()
    /**
     * Latest price from the presenter, or an empty PriceResponse when checkPrice lacks an address
     * or items; its base_price is handed to the promo dialog and checked in orderNow.
     */
    private var priceResponse: PriceResponse? = null
    /**
     * A non-null code means a promo is applied, and the promo button then removes it instead of
     * opening the promo dialog.
     */
    private var selectedPromo: String? = null
    private var selectedPromoName: String? = null

    /**
     * Not always supplied by the launching screen, which is why afterView tests isInitialized
     * before reading it.
     */
    @Extra
    lateinit var extraPromo: ExtraPromo

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.order))
        // Only the first occurrence of the terms text in the label is coloured, styled and made
        // clickable; tapping it opens the terms page at serviceType.tncUrl.
        SpanEZ.from(tncDescription)
            .withContent(R.string.label_order_tnc)
            .foregroundColor(
                findFirst(getString(R.string.terms_conditions)),
                R.color.colorPrimary
            )
            .style(findFirst(getString(R.string.terms_conditions)), 4)
            .clickable(findFirst(getString(R.string.terms_conditions))) { _: String ->
                TermConditionActivity_.intent(this)
                    .url(serviceType.tncUrl)
                    .viewTitle(getString(R.string.label_term_cond)).start()
            }
            .apply()

        // Created once and reused: orderNow shows this same instance and onNext dismisses it.
        termConditionDialog = TermConditionDialogFragment.newInstance(serviceType.tncUrl)

        // Name and image are asserted non-null, so a service type without either throws here.
        serviceTitleBox.setValue(serviceType.name!!, serviceType.image!!)
        serviceAddressBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // With saved addresses the user picks one in a dialog (answered through
                // onAddressSelected); without them the address list screen returns one through
                // ADDRESS_CODE.
                if (addressData.isNotEmpty()) {
                    ServiceAddressDialogFragment.newInstance(addressData)
                        .show(supportFragmentManager, "AddressDialog")
                } else {
                    AddressListActivity_.intent(this@NewHydroCleaningActivity)
                        .startForResult(ADDRESS_CODE)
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
                // The current selection is passed in so the dialog can show what is already
                // chosen; the new list arrives in onServiceItemSelected.
                ServiceOptionItemDialogFragment.newInstance(serviceItemData, selectedItems)
                    .show(supportFragmentManager, "ServiceDialog")
            }
        }, object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                // The value received as pos is compared with item ids, so every entry whose id
                // equals it is dropped; resetSchedule then clears the schedule and reprices.
                selectedItems = selectedItems.filter {
                    return@filter it.id != pos
                }
                resetSchedule()
            }
        })

        servicePromoBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // The button acts as a toggle: with a promo applied it removes the promo and
                // reprices; otherwise it opens the promo picker.
                if (selectedPromo != null) {
                    selectedPromo = null
                    servicePromoBox.reset(availablePromoData.size)
                    checkPrice()
                } else {
                    // base_price is null until a price has been loaded, and selectedBranch is null
                    // until a schedule is chosen.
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

        // A promo passed in by the launcher is applied before the presenter starts, so
        // loadAvailablePromo later keeps it instead of applying the server's choice.
        if (this::extraPromo.isInitialized) {
            selectedPromo = extraPromo.promoCode
            selectedPromoName = extraPromo.promoName
            servicePromoBox.setPromo(extraPromo.promoName)
        }

        // Codes MP and PC get the work-schedule label; resetSchedule and orderNow use the same
        // test for their labels and messages.
        if (serviceType.code == "MP" || serviceType.code == "PC") {
            serviceScheduleBox.setLabelName(getString(R.string.label_schedule_work))
        } else {
            serviceScheduleBox.setLabelName(getString(R.string.label_schedule_cleaning))
        }

        // Built last, after every listener is set; initData receives the service type id, which
        // must not be null.
        presenter = HydroCleaningPresenter(this, HydroCleaningInteractor(this))
        presenter.initData(serviceType.id!!)
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, not only on the first display.
        trackScreen("Order ${serviceType.name}","Order")
    }

    private fun goToSchedule() {
        val items = arrayListOf<ScheduleServiceItem>()
        // Only items with a positive qty are sent and counted; for example, items with duration
        // 2.0 and qty 3 and with duration 1.5 and qty 0 give a total of 6.0 and a single
        // ScheduleServiceItem.
        val totalDuration = selectedItems.sumByDouble {
            if (it.qty > 0) {
                items.add(ScheduleServiceItem(it.id, it.qty.toDouble()))
                return@sumByDouble it.duration * it.qty
            } else {
                return@sumByDouble 0.0
            }
        }

        // The schedule screen opens only with an address and at least one item with a positive
        // qty; otherwise a toast asks for both.
        if (selectedAddress == null || totalDuration <= 0 || items.size <= 0) {
            Toast.makeText(this, getString(R.string.error_enter_address_and_item), Toast.LENGTH_SHORT).show()
        } else {
            // The address latitude and longitude are asserted non-null, so an address without
            // coordinates throws here.
            val data = ScheduleData(
                serviceType.id!!,
                totalDuration,
                selectedAddress?.latitude!!,
                selectedAddress?.longitude!!,
                selectedAddress?.region_id,
                items,
                selectedAddress?.id,
                serviceType.name!!
            )
            ScheduleActivity_.intent(this)
                .data(data)
                .startForResult(SCHEDULE_CODE)
        }
    }

    /**
     * Sums duration times qty over every selected item; items with qty 0 add nothing, which gives
     * the same total as goToSchedule.
     */
    private fun getDuration(): Double {
        return selectedItems.sumByDouble {
            return@sumByDouble it.duration * it.qty
        }
    }

    /**
     * Used both for the presenter's default address and for the address returned from the list
     * screen; unlike onAddressSelected, it does not call resetSchedule itself.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)
        presenter.getServices(serviceType.id!!, data.region_id)
    }

    /**
     * Stores the response and fills the summary, price and total views; for example, with promo
     * name A and a formatted discount of 10, the box reads "A (10)", but with discount equal to
     * the string "0" it shows only A.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp
        serviceSummaryBox.setValue(resp)
        servicePriceBox.setValue(resp)

        grantTotalPrice.text = resp.formatted_grand_total
        if (selectedPromo != null) {
            // The discount is compared as a string, so only the exact text "0" counts as no
            // discount.
            if (resp.discount != "0") {
                servicePromoBox.setPromo(
                    String.format(
                        "%s (%s)",
                        selectedPromoName, resp.formatted_discount
                    )
                )
            } else {
                servicePromoBox.setPromo(selectedPromoName!!)
            }
        }

    }

    /**
     * A new item list makes the old selection meaningless, so the items are emptied and
     * resetSchedule reprices, which resets the price boxes because the item list is now empty.
     */
    override fun setServiceItems(data: List<ServiceItemResponse>) {
        serviceItemData = data
        serviceItemBox.reset(getString(R.string.label_service_list))
        selectedItems = arrayListOf()
        resetSchedule()
    }

    override fun setGenericPayment(data: List<PaymentGenericResponse>) {
        paymentData = data
    }

    override fun setPayment(payments: List<PaymentResponse>) {

    }

    override fun loadAddress(data: List<AddressResponse>) {
        addressData = data
    }

    /**
     * The server's preselected promo is applied only when no promo is already set; otherwise the
     * promo box just shows how many promos are available.
     */
    override fun loadAvailablePromo(data: AvailablePromoResponse) {
        this.availablePromoData = data.promo
        if (selectedPromo == null) {
            if (data.selected != null) {
                selectedPromo = data.selected!!.voucher_code
                selectedPromoName = data.selected.voucher_name
                this.servicePromoBox.setPromo(data.selected.voucher_name!!)
            } else {
                this.servicePromoBox.setPromoCount(data.promo.size)
            }
        }
    }

    /**
     * The error dialog closes this screen when it is dismissed, so a failed initial load leaves no
     * half-filled form behind.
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
        this.servicePriceBox.setOrderTips(tips)
    }

    /**
     * A price is requested only with an address and at least one item; otherwise setPrice receives
     * an empty response and the boxes fall back to their blank state.
     */
    private fun checkPrice() {
        val itemsSend = selectedItems.map {
            return@map ServiceItemsForm(it.id, it.qty.toDouble())
        }
        if (selectedAddress != null && itemsSend.isNotEmpty()) {
            // The request carries the current branch and promo, and the branch is null right after
            // resetSchedule.
            presenter.checkPrice(
                PriceCheckForm(
                    serviceType.id!!,
                    selectedAddress?.latitude!!,
                    selectedAddress?.longitude!!,
                    itemsSend.toMutableList(),
                    selectedBranch,
                    selectedPromo,
                    null,
                    address_id = selectedAddress?.id
                )
            )
        } else {
            setPrice(PriceResponse())
        }

    }

    /**
     * Only stores the method and shows its name; the balance checks against it run in orderNow.
     */
    override fun onSelectedData(method: PaymentGenericResponse) {
        selectedPayment = method
        servicePaymentBox.setNameValue(method.payment_method_name)
    }

    /**
     * A new address reloads the services for its region and clears the schedule, because the
     * chosen schedule depended on the old location.
     */
    override fun onAddressSelected(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)
        presenter.getServices(serviceType.id!!, data.region_id)
        resetSchedule()
    }

    /**
     * The dialog's list replaces the previous selection entirely and does not merge with it.
     */
    override fun onServiceItemSelected(item: List<ItemResult>) {
        serviceItemBox.addItem(item)
        selectedItems = item
        resetSchedule()
    }

    /**
     * Results with any code other than RESULT_OK are ignored, so a cancelled picker changes
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            when (requestCode) {
                SCHEDULE_CODE -> if (bundle != null) {
                    val selectedCleaner = bundle.getIntegerArrayList("selectedCleaner")
                    val selectedDate = bundle.getString("selectedDate")
                    // Bundle.getInt returns 0 when the key is missing, so any schedule result
                    // leaves selectedBranch non-null.
                    this.selectedBranch = bundle.getInt("selectedBranch")
                    // Date and cleaners are stored only when both are present, but the price is
                    // requested again in every case, using the new branch.
                    if (selectedDate != null && selectedCleaner != null) {
                        val dt =
                            DateTime.parse(selectedDate, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
                        // The stored value keeps the yyyy-MM-dd HH:mm form, while the box shows it
                        // reformatted as day, short month name, year and time.
                        val strDate = dt.toString("dd MMM yyyy HH:mm")
                        serviceScheduleBox.setNameValue(strDate)
                        this.selectedDate = selectedDate
                        this.selectedCleaner = selectedCleaner
                    }
                    checkPrice()
                }
                ADDRESS_CODE -> if (bundle != null) {
                    // A missing or null address in the result is ignored and leaves the current
                    // selection unchanged.
                    val address = bundle.getParcelable<AddressResponse>("selectedAddress")
                    if (address != null) {
                        setDefaultAddress(address)
                    }
                }
            }
        }
    }

    @OptionsItem(R.id.action_order_now)
    fun orderNow() {
        // The checks run in a fixed order, and each runs only while canContinue is true, so the
        // toast shows the message of the first rule that fails.
        var error = getString(R.string.error_field_completed)
        var canContinue = true
        if (selectedAddress == null) {
            error = getString(R.string.error_enter_address)
            canContinue = false
        }

        if (selectedItems.isEmpty() && canContinue) {
            error = getString(R.string.error_enter_option_item)
            canContinue = false
        }

        // All three schedule fields are required; MP and PC codes get the work-schedule wording.
        if ((selectedDate == null || selectedCleaner.isEmpty() || selectedBranch == null) && canContinue) {
            error = getString(R.string.error_select_cleaning_schedule)
            if (serviceType.code == "MP" || serviceType.code == "PC") {
                error = getString(R.string.error_select_cleaning_work_schedule)
            }
            canContinue = false
        }

        if (selectedPayment == null && canContinue) {
            error = getString(R.string.error_select_payment_method)
            canContinue = false
        }

        // The list is built before validation because the branch for method id 5 sums its
        // durations.
        val orderItem = getListItem()
        // The price rules run only once a price response exists and every earlier check has
        // passed.
        if (priceResponse != null && canContinue) {
            // The order is refused when base_price is below serviceType.min; for example, 40000
            // against a minimum of 50000 shows the minimum message with minStr.
            if (priceResponse!!.base_price!!.toDouble() < serviceType.min!!) {
                error = String.format(getString(R.string.error_minimum_order), serviceType.minStr)
                canContinue = false
            }
            // For method id 3, a null saldo counts as 0.0; a saldo of 50000 against a grand_total
            // of 75000 fails with the formatted balance.
            if (selectedPayment!!.payment_method_id == 3) {
                if ((selectedPayment?.saldo ?: 0.0) < priceResponse!!.grand_total!!.toDouble()) {
                    error = String.format(getString(R.string.error_wallet_not_enough), selectedPayment?.formatted_saldo)
                    canContinue = false
                }
            }

            if(selectedPayment!!.payment_method_id == 5){
                // For method id 5, saldo is compared with the summed durationTotal of all items; a
                // saldo of 4.0 against a total of 6.0 fails, with the saldo formatted by
                // NumberUtil.formatHourString.
                val totalDuration = orderItem.sumByDouble {
                    it.item.sumByDouble {item ->
                        return@sumByDouble item.durationTotal
                    }
                }
                if((selectedPayment?.saldo ?: 0.0) < totalDuration){
                    error = String.format(getString(R.string.error_prepaid_not_enough),
                        NumberUtil.formatHourString(selectedPayment?.saldo ?: 0.0))
                    canContinue = false
                }
            }
        }

        // When every check passes, the terms dialog is shown instead of submitting the order at
        // once.
        if (canContinue) {
            termConditionDialog.show(supportFragmentManager, "TermAndCondition")
        } else {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Clears the schedule selection, the price views and the total, then asks for a new price;
     * with no branch selected, that request carries a null branch.
     */
    private fun resetSchedule() {
        if (serviceType.code == "MP" || serviceType.code == "PC") {
            serviceScheduleBox.reset(getString(R.string.label_schedule_work))
        } else {
            serviceScheduleBox.reset(getString(R.string.label_schedule_cleaning))
        }

        serviceSummaryBox.setValue(null)
        servicePriceBox.setValue(null)
        // A fixed text is shown here until checkPrice produces a real price.
        grantTotalPrice.text = "Rp 0"
        selectedDate = null
        selectedBranch = null
        selectedCleaner = arrayListOf()
        checkPrice()
    }

    /**
     * The name is kept so setPrice can label the promo box once the new price, which uses this
     * code, arrives.
     */
    override fun onPromoSelected(name: String, code: String) {
        this.selectedPromo = code
        this.selectedPromoName = name
        checkPrice()
    }

    @Click(R.id.insuranceInfoBtn)
    fun learnInsurance() {
        // The button does nothing until loadInfo has stored the insurance data.
        if (insuranceInfoData != null) {
            InsuranceInformationDialogFragment.newInstance(insuranceInfoData!!)
                .show(supportFragmentManager, "InsuranceInfoDialog")
        }
    }

    override fun onNext() {
        // Address, date, price, payment and branch are asserted non-null, so reaching this point
        // without them throws; the items and duration are rebuilt from the current selection.
        val orderData = OrderConfirmationData(
            serviceType = serviceType,
            address = selectedAddress!!,
            date = selectedDate!!,
            cleaner = selectedCleaner,
            duration = getDuration(),
            price = priceResponse!!,
            payment = selectedPayment!!,
            branch_id = selectedBranch!!,
            promoCode = selectedPromo,
            items = getListItem()
        )
        OrderConfirmationActivity_.intent(this)
            .confirm(orderData)
            .start()
        // The terms dialog is dismissed only after the confirmation screen has been started.
        termConditionDialog.dismiss()
    }

    /**
     * Builds one ItemExtraConfirm per selected item, each holding a single ItemConfirm. duration
     * takes the item's duration and description stays null.
     */
    private fun getListItem(): List<ItemExtraConfirm> {
        val orderItem: MutableList<ItemExtraConfirm> = arrayListOf()
        // The order follows selectedItems, and an empty selection gives an empty list.
        selectedItems.forEach {
            val item = arrayListOf<ItemConfirm>()
            item.add(
                ItemConfirm(
                    id = it.id,
                    name = it.name,
                    duration = it.duration,
                    qty = it.qty,
                    description = null
                )
            )
            orderItem.add(
                ItemExtraConfirm(
                    brand = null,
                    item = item
                )
            )
        }
        return orderItem
    }
}
