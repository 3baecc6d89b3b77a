/*
 * Collects the parts of a cleaning order (address, duration, schedule, payment and promo), asks
 * the presenter for durations and prices, and hands a checked order on to the confirmation screen.
 * The selected* fields are the shared state. Picking an address asks for durations for its region.
 * Picking a duration clears the schedule. The schedule screen returns cleaner, date and branch.
 * Once an address and a duration exist, each of these changes also triggers a price check whose
 * response fills the summary, price and promo boxes. orderNow validates the fields, then shows the
 * terms dialog, whose callback onNext builds the confirmation data.
 */
package com.ixdalix.android.domain.order.generalcleaning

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
import com.ixdalix.android.domain.order.common.model.OrderConfirmationData
import com.ixdalix.android.domain.order.dialog.InsuranceInformationDialogFragment
import com.ixdalix.android.domain.order.dialog.OrderPromoDialogFragment
import com.ixdalix.android.domain.order.dialog.SelectedAddressCallback
import com.ixdalix.android.domain.order.dialog.SelectedDurationCallback
import com.ixdalix.android.domain.order.dialog.SelectedPromoCallback
import com.ixdalix.android.domain.order.dialog.ServiceAddressDialogFragment
import com.ixdalix.android.domain.order.dialog.ServiceDurationDialogFragment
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
import com.ixdalix.android.service.rest.response.order.PriceDuration
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromo
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.util.NumberUtil
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Screen that acts as the view for the presenter and as the callback target for the duration,
 * payment, address, promo and terms dialogs, so each dialog's choice lands directly in the
 * selected* fields below.
 */
@EActivity(R.layout.activity_new_general_cleaning)
open class NewGeneralCleaningActivity : BaseActivity(), GeneralCleaningContract.View,
    SelectedDurationCallback,
    SelectedPaymentCallback, SelectedAddressCallback, SelectedPromoCallback,
    TermConditionCallback {

    companion object {
        /**
         * Request code that onActivityResult matches to read the cleaner, date and branch returned
         * by the schedule screen.
         */
        const val SCHEDULE_CODE = 1

        /**
         * Request code for the address list screen; its result is applied through
         * setDefaultAddress.
         */
        const val ADDRESS_CODE = 2
    }

    @Extra
    lateinit var serviceType: Type

    /**
     * Optional extra; afterView checks isInitialized before reading it, because the launching
     * intent may leave it unset.
     */
    @Extra
    lateinit var extraPromo: ExtraPromo

    @ViewById
    lateinit var tncDescription: FontTextView

    @ViewById
    lateinit var serviceTitleBox: ServiceTitleBoxView

    @ViewById
    lateinit var serviceAddressBox: ServiceAddressBoxView

    @ViewById
    lateinit var serviceDurationBox: ServiceOptionBoxView

    @ViewById
    lateinit var serviceScheduleBox: ServiceOptionBoxView

    @ViewById
    lateinit var servicePaymentBox: ServiceOptionBoxView

    @ViewById
    lateinit var servicePromoBox: ServicePromoBoxView

    @ViewById
    lateinit var serviceSummaryBox: ServiceSummaryBoxView

    @ViewById
    lateinit var servicePriceBox: ServicePriceBoxView

    @ViewById
    lateinit var grantTotalPrice: FontTextView

    private var selectedAddress: AddressResponse? = null

    /**
     * Raw schedule date in the "yyyy-MM-dd HH:mm" form returned by the schedule screen. It is
     * stored unformatted and passed on as is to the confirmation data.
     */
    private var selectedDate: String? = null

    private var selectedCleaner: List<Int> = ArrayList()

    /**
     * Stays null until a schedule result arrives, and resetSchedule sets it back to null; orderNow
     * treats null as no schedule chosen.
     */
    private var selectedBranch: Int? = null

    private var selectedPayment: PaymentGenericResponse? = null

    private var selectedDuration: PriceDuration? = null

    private var selectedPromo: String? = null

    private var selectedPromoName: String? = null

    private var priceDurations: List<PriceDuration> = ArrayList()

    private var paymentData: List<PaymentGenericResponse> = ArrayList()

    private var addressData: List<AddressResponse> = ArrayList()

    private var availablePromoData: List<AvailablePromo> = ArrayList()

    /**
     * Last price from the presenter. It supplies the base price to the promo dialog and the base
     * and grand totals that orderNow validates.
     */
    private var priceResponse: PriceResponse? = null

    /**
     * Stays null until loadInfo runs, so the insurance button does nothing before then.
     */
    private var insuranceInfoData: InsuranceInfoResponse? = null

    private lateinit var presenter: GeneralCleaningPresenter

    /**
     * Built once in afterView and reused: orderNow shows it, and onNext dismisses it.
     */
    private lateinit var termConditionDialog: TermConditionDialogFragment

    @AfterViews
    override fun afterView() {
        // Toolbar setup comes first so the back button and title have a toolbar to attach to.
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.order))

        // Load Term and Condition function
        SpanEZ.from(tncDescription)
                .withContent(R.string.label_order_tnc)
                .foregroundColor(Word.findFirst(getString(R.string.terms_conditions)), R.color.colorPrimary)
                .style(Word.findFirst(getString(R.string.terms_conditions)), 4)
                .clickable(Word.findFirst(getString(R.string.terms_conditions)), {
                    // Tapping the first occurrence of the terms text opens the full terms page at
                    // the service's tncUrl.
                    TermConditionActivity_
                            .intent(this)
                            .url(serviceType.tncUrl)
                            .viewTitle(getString(R.string.label_term_cond))
                            .start()
                })
                .apply()
        termConditionDialog = TermConditionDialogFragment.newInstance(serviceType.tncUrl)

        serviceTitleBox.setValue(serviceType.name!!, serviceType.image!!)
        // Set onButtonClick to show address dialog list, or the address list when there is no address
        serviceAddressBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // If addresses have already been loaded, they are offered in a dialog that answers
                // through onAddressSelected. Otherwise the address list screen opens, and its
                // result comes back through onActivityResult.
                if (addressData.size > 0) {
                    ServiceAddressDialogFragment.newInstance(addressData).show(supportFragmentManager, "AddressDialog")
                } else {
                    AddressListActivity_
                            .intent(this@NewGeneralCleaningActivity)
                            .startForResult(ADDRESS_CODE)
                }
            }
        })
        // Set onButtonClick to show schedule activity
        serviceScheduleBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })

        // Set onButtonClick to show duration dialog list
        serviceDurationBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                ServiceDurationDialogFragment
                        .newInstance(priceDurations)
                        .show(supportFragmentManager, "DurationDialog")
            }
        })

        // Set onButtonClick to show payment method dialog list
        servicePaymentBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                PaymentMethodDialogFragment
                        .newInstance(paymentData)
                        .show(supportFragmentManager, "PaymentDialog")
            }
        })

        // Set onButtonClick to clear the selected promo or show promo dialog list
        servicePromoBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // The promo box toggles. With a promo applied, a tap removes it, restores the
                // available-promo count and reprices. Without one, a tap opens the promo dialog,
                // which answers through onPromoSelected.
                if (selectedPromo != null) {
                    selectedPromo = null
                    servicePromoBox.reset(availablePromoData.size)
                    checkPrice()
                } else {
                    OrderPromoDialogFragment
                            .newInstance(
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

        // Service code "IR" swaps in different label strings here and in every other place that
        // branches on the same code.
        if (serviceType.code == "IR") {
            serviceDurationBox.setLabelName(getString(R.string.label_duration_work))
            serviceScheduleBox.setLabelName(getString(R.string.label_schedule_work))
        } else {
            serviceDurationBox.setLabelName(getString(R.string.label_duration_cleaning))
            serviceScheduleBox.setLabelName(getString(R.string.label_schedule_cleaning))
        }

        // An incoming promo is applied before presenter.initData runs, so loadAvailablePromo finds
        // selectedPromo already set and does not replace it with the server's preselected voucher.
        if (this::extraPromo.isInitialized) {
            selectedPromo = extraPromo.promoCode
            selectedPromoName = extraPromo.promoName
            servicePromoBox.setPromo(extraPromo.promoName)
        }

        // The presenter is created last, after every box is configured, so the data it loads can
        // go straight into ready views.
        presenter = GeneralCleaningPresenter(this, GeneralCleaningInteractor(this))
        presenter.initData(serviceType.id!!)
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Order ${serviceType.name}", "Order")
    }

    /**
     * Go to address activity
     */
    private fun goToAddress() {
        AddressListActivity_
                .intent(this)
                .startForResult(ADDRESS_CODE)
    }

    /**
     * Show schedule activity
     */
    private fun goToSchedule() {
        // The schedule screen needs the address coordinates, region and the chosen duration.
        // Without both an address and a duration it shows a toast instead, worded for the service
        // code.
        if (selectedAddress != null && selectedDuration != null) {
            val items = mutableListOf<ScheduleServiceItem>()
            // Exactly one schedule item is sent: the selected duration's id together with its
            // duration value.
            items.add(ScheduleServiceItem(
                    selectedDuration!!.id,
                    selectedDuration!!.duration
            ))

            val data = ScheduleData(
                    serviceType.id!!,
                    selectedDuration?.duration!!,
                    selectedAddress?.latitude!!,
                    selectedAddress?.longitude!!,
                    selectedAddress?.region_id,
                    items,
                    selectedAddress?.id,
                    serviceType.name!!
            )

            ScheduleActivity_
                    .intent(this)
                    .data(data)
                    .startForResult(GeneralCleaningActivity.SCHEDULE_CODE)
        } else {
            var message = getString(R.string.error_enter_address_and_duration)
            if (serviceType.code == "IR") {
                message = getString(R.string.error_enter_address_and_work_duration)
            }
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are ignored, so earlier selections stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras

            when (requestCode) {
                SCHEDULE_CODE -> {
                    if (bundle != null) {
                        val cleaner = bundle.getIntegerArrayList("selectedCleaner")
                        val date = bundle.getString("selectedDate")
                        // Bundle.getInt returns 0 when the key is missing, so after any OK
                        // schedule result selectedBranch is non-null even if the date or cleaners
                        // are absent.
                        selectedBranch = bundle.getInt("selectedBranch")

                        // Date and cleaners are only stored when both are present. The date is
                        // reparsed from "yyyy-MM-dd HH:mm" into "dd MMM yyyy HH:mm" for display
                        // only.
                        if (date != null && cleaner != null) {
                            val item = DateTime.parse(date,
                                    DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
                            val itemDate = item.toString("dd MMM yyyy HH:mm")
                            serviceScheduleBox.setNameValue(itemDate)
                            selectedDate  = date
                            selectedCleaner = cleaner
                        }

                        // The price is checked even when the date or cleaners were missing,
                        // because the branch value above can still change the price form.
                        checkPrice()
                    }
                }
                ADDRESS_CODE -> {
                    var address: AddressResponse? = null
                    if (bundle != null) {
                        // The address arrives as a Parcelable under "selectedAddress"; a missing
                        // bundle or key leaves the current address unchanged.
                        address = bundle.getParcelable("selectedAddress")
                    }
                    if (address != null) {
                        setDefaultAddress(address)
                    }
                }
            }
        }
    }

    /**
     * A new duration list makes any earlier duration meaningless. It is cleared, and resetSchedule
     * runs before the box label is reset. Because checkPrice then finds no duration, the price
     * falls back to an empty response.
     */
    override fun setDuration(durations: List<PriceDuration>) {
        priceDurations = durations
        selectedDuration = null
        resetSchedule()

        if (serviceType.code == "IR") {
            serviceDurationBox.reset(getString(R.string.label_duration_work))
        } else {
            serviceDurationBox.reset(getString(R.string.label_duration_cleaning))
        }
    }

    override fun setDefaultAddress(data: AddressResponse) {
        this.selectedAddress = data
        this.serviceAddressBox.setAddress(data)

        // Get duration by address region id
        this.presenter.getDuration(this.serviceType.id!!, data.region_id)
    }

    /**
     * Fills the summary, price and grand total from the response. The promo box is only rewritten
     * when a promo code is selected.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp

        this.serviceSummaryBox.setValue(resp)
        this.servicePriceBox.setValue(resp)
        this.grantTotalPrice.text = resp.formatted_grand_total

        if (selectedPromo != null) {
            // The discount is compared as text against "0". For example, a promo named "Promo A"
            // with formatted_discount "Rp 10.000" is shown as "Promo A (Rp 10.000)", and a zero
            // discount shows the name alone.
            if (resp.discount != "0") {
                val formatDiscount = String.format(
                        "%s (%s)",
                        selectedPromoName,
                        resp.formatted_discount
                )
                servicePromoBox.setPromo(formatDiscount)
            } else {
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

    override fun loadAvailablePromo(data: AvailablePromoResponse) {
        availablePromoData = data.promo

        // A promo already chosen by the user or passed in as an extra takes priority. Only when
        // none exists is the server's selected voucher applied, or else the number of available
        // promos shown.
        if (selectedPromo == null) {
            if (data.selected != null) {
                selectedPromo = data.selected.voucher_code
                selectedPromoName = data.selected.voucher_name
                servicePromoBox.setPromo(data.selected.voucher_name)
            } else {
                servicePromoBox.setPromoCount(data.promo.size)
            }
        }
    }

    override fun errorInit() {
        val message = getString(R.string.error_system_message)
        // Initial data failed, so the screen cannot continue; dismissing the error dialog closes
        // the activity.
        showCustomError(message, object : DialogDismissListener {
            override fun onDismiss() {
                this@NewGeneralCleaningActivity.finish()
            }
        })
    }

    override fun loadInfo(data: InsuranceInfoResponse) {
        insuranceInfoData  = data
    }

    override fun loadTips(tips: String?) {
        this.servicePriceBox.setOrderTips(tips)
    }

    override fun setPayment(payments: List<PaymentResponse>) {

    }

    /**
     * Changing the duration invalidates any chosen slot, so resetSchedule clears the schedule and
     * then reprices with the new duration.
     */
    override fun onDurationSelected(data: PriceDuration) {
        this.selectedDuration = data
        this.serviceDurationBox.setNameValue(data.title)
        resetSchedule()
    }

    override fun onSelectedData(method: PaymentGenericResponse) {
        selectedPayment = method
        servicePaymentBox.setNameValue(method.payment_method_name)
    }

    @Click(R.id.orderNow)
    fun orderNow() {
        // Checks run in a fixed order: address, duration, schedule, payment. The "&& valid" guards
        // keep the message of the first failure among these.
        var message = getString(R.string.error_field_completed)
        var valid = true

        if (selectedAddress == null) {
            valid = false
            message = getString(R.string.error_enter_address)
        }

        if (selectedDuration == null && valid) {
            valid = false
            message = getString(R.string.error_enter_order_duration)
            if (serviceType.code == "IR") {
                message = getString(R.string.error_enter_order_work_duration)
            }
        }

        // A schedule needs a date, at least one cleaner and a branch, matching the three values
        // read in onActivityResult.
        if ((selectedDate == null || selectedCleaner.isEmpty() || selectedBranch == null) && valid) {
            valid = false
            message = getString(R.string.error_select_cleaning_schedule)
            if (serviceType.code == "IR") {
                message = getString(R.string.error_select_cleaning_work_schedule)
            }
        }

        if (selectedPayment == null && valid) {
            valid = false
            message = getString(R.string.error_select_payment_method)
        }
        // Price checks run only when a price response exists. Inside this block each failing check
        // overwrites the message, so the last failing one is shown. For example, a base price
        // under the minimum together with too little saldo shows the wallet message.
        if (priceResponse != null && valid) {
            var mPriceResponse = priceResponse!!

            if (mPriceResponse.base_price!!.toDouble() < serviceType.min!!) {
                message = String.format(
                        getString(R.string.error_minimum_order),
                        serviceType.minStr
                )
                valid = false
            }

            // For payment method id 3, the saldo must cover the grand total. For example, a saldo
            // of 50000 against a grand_total of "75000" fails, and the message shows
            // formatted_saldo. A null saldo counts as 0.0.
            if (selectedPayment!!.payment_method_id == 3) {
                val userSaldo = selectedPayment?.saldo ?: 0.0
                val grandTotal = mPriceResponse.grand_total

                if (userSaldo < grandTotal!!.toDouble()) {
                    message = String.format(
                            getString(R.string.error_wallet_not_enough),
                            selectedPayment?.formatted_saldo
                    )
                    valid = false
                }
            }

            // For payment method id 5, the saldo is compared against the selected duration value
            // rather than the price, and the message formats the saldo with
            // NumberUtil.formatHourString.
            if (selectedPayment!!.payment_method_id == 5) {
                val userSaldo = selectedPayment?.saldo ?: 0.0
                val duration = selectedDuration?.duration!!

                if (userSaldo < duration) {
                    message = String.format(
                            getString(R.string.error_prepaid_not_enough),
                            NumberUtil.formatHourString(userSaldo)
                    )
                    valid = false
                }
            }
        }

        if (valid) {
            // Passing every check only opens the terms dialog; the order moves on later, through
            // onNext.
            termConditionDialog.show(supportFragmentManager, "TermAndCondition")
        } else {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    private fun checkPrice() {
        // A price needs both an address, for coordinates and address id, and a duration. Branch
        // and promo are sent as they are, so either may be null.
        if (selectedAddress != null && selectedDuration != null) {
            // Create items object
            val items = mutableListOf<ServiceItemsForm>()
            items.add(ServiceItemsForm(
                    selectedDuration?.id!!,
                    selectedDuration?.duration!!
            ))
            val form = PriceCheckForm(
                    serviceType.id!!,
                    selectedAddress?.latitude!!,
                    selectedAddress?.longitude!!,
                    items,
                    selectedBranch,
                    selectedPromo,
                    null,
                    selectedAddress?.id
            )

            presenter.checkPrice(form)
        } else {
            // Without an address or duration, an empty PriceResponse is passed through setPrice so
            // the price views are filled from blank values.
            setPrice(PriceResponse())
        }
    }

    /**
     * Reset schedule box, selected schedule and price summary
     */
    private fun resetSchedule() {
        // Restores the schedule label, blanks the summary and totals, and clears date, branch and
        // cleaners. It then calls checkPrice, so the price is recomputed from whatever address and
        // duration remain.
        if (serviceType.code == "IR") {
            serviceScheduleBox.reset(getString(R.string.label_schedule_work))
        } else {
            serviceScheduleBox.reset(getString(R.string.label_schedule_cleaning))
        }
        serviceSummaryBox.setValue(null)
        servicePriceBox.setValue(null)
        grantTotalPrice.text = "Rp 0"

        selectedDate = null
        selectedBranch = null
        selectedCleaner = ArrayList()
        checkPrice()
    }

    override fun onAddressSelected(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)
        // Durations are requested for the new region, and the schedule is cleared at once because
        // a slot chosen for the old address no longer applies.
        presenter.getDuration(serviceType.id!!, data.region_id)
        resetSchedule()
    }

    /**
     * The dialog supplies both name and code. The name is kept for the labels that setPrice writes
     * once the repriced response arrives.
     */
    override fun onPromoSelected(name: String, code: String) {
        selectedPromo = code
        selectedPromoName = name
        checkPrice()
    }

    @Click(R.id.learnInsurance)
    fun learnInsurance() {
        // Nothing happens until the insurance info has been loaded through loadInfo.
        if (insuranceInfoData != null) {
            InsuranceInformationDialogFragment
                    .newInstance(insuranceInfoData!!)
                    .show(supportFragmentManager, "InsuranceInfoDialog")
        }
    }

    /**
     * Runs from the terms dialog callback. It relies on orderNow having already checked these
     * fields, since each "!!" throws if a value is still null.
     */
    override fun onNext() {
        val data = OrderConfirmationData(
                serviceType,
                selectedAddress!!,
                selectedDate!!,
                selectedCleaner,
                selectedDuration?.duration!!,
                priceResponse!!,
                selectedPayment!!,
                selectedBranch!!,
                selectedPromo
        )

        OrderConfirmationActivity_
                .intent(this)
                .confirm(data)
                .start()
        // The shared terms dialog is dismissed only after the confirmation screen has been
        // started.
        termConditionDialog.dismiss()
    }

}
