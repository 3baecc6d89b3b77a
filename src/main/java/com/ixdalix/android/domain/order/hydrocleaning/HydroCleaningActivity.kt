/*
 * Collects a hydro-cleaning order and hands it to the confirmation screen once it passes
 * validation. A logged-in user picks a saved address, while a guest picks a point on the map and
 * enters identity data. The presenter reports back through the View callbacks with payment
 * options, the default address, service items and prices. Child screens return results to
 * onActivityResult, keyed by the companion request codes. Any change of location or items goes
 * through resetSchedule, which clears the chosen slot and re-prices through checkPrice, so the
 * schedule, branch and price always match the current items and position.
 */
package com.ixdalix.android.domain.order.hydrocleaning

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.PositionCallback
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.common.model.ServiceItemExtra
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.MapAutoCompleteView
import com.ixdalix.android.common.view.OrderAddressBoxView
import com.ixdalix.android.common.view.OrderIdentitasBoxView
import com.ixdalix.android.common.view.OrderItemBoxView
import com.ixdalix.android.common.view.OrderOptionBoxView
import com.ixdalix.android.common.view.OrderPromoBoxView
import com.ixdalix.android.common.view.TitleCardBoxView
import com.ixdalix.android.common.view.WorkaroundMapFragment
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.common.PaymentAdapter
import com.ixdalix.android.domain.order.common.model.GuestIdentity
import com.ixdalix.android.domain.order.common.model.GuestMap
import com.ixdalix.android.domain.order.common.model.ItemConfirm
import com.ixdalix.android.domain.order.common.model.ItemExtraConfirm
import com.ixdalix.android.domain.order.common.model.ItemResult
import com.ixdalix.android.domain.order.common.model.OrderItemConfirm
import com.ixdalix.android.domain.order.hydrocleaning.confirmation.HydroConfirmationActivity_
import com.ixdalix.android.domain.order.hydrocleaning.optionvacuum.OptionVacuumActivity_
import com.ixdalix.android.domain.order.identitas.GuestIdentityActivity_
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.order.ServiceItemsForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.payment.PaymentMethodResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.promo.PromoResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse
import com.ixdalix.android.util.NumberUtil
import com.ixdalix.android.util.UIUtil
import com.ixdalix.android.util.UserUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import mehdi.sakout.fancybuttons.FancyButton

import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity
open class HydroCleaningActivity : BaseActivity(), HydroCleaningContract.View {

    /**
     * Supplies the id, name, code and minimum-order values used across the screen; its id is
     * force-unwrapped for every presenter call and form.
     */
    @Extra
    lateinit var serviceType: Type

    @ViewById(R.id.address)
    lateinit var address: OrderAddressBoxView

    @ViewById(R.id.schedule)
    lateinit var schedule: OrderOptionBoxView

    @ViewById(R.id.payment)
    lateinit var payment: OrderOptionBoxView

    @ViewById(R.id.transport_price)
    lateinit var transportPrice: FontTextView

    @ViewById(R.id.base_price)
    lateinit var basePrice: FontTextView

    @ViewById(R.id.total_price)
    lateinit var totalPrice: FontTextView

    @ViewById(R.id.additional_price)
    lateinit var additionalPrice: FontTextView

    @ViewById(R.id.titleCard)
    lateinit var title: TitleCardBoxView

    @ViewById(R.id.additional_container)
    lateinit var additionalContainer: RelativeLayout

    @ViewById(R.id.discount_container)
    lateinit var discountContainer: RelativeLayout

    @ViewById(R.id.promo_price)
    lateinit var promoPrice: FontTextView

    @ViewById(R.id.promo)
    lateinit var promo: OrderPromoBoxView

    @ViewById(R.id.vacuum)
    lateinit var vacuum: OrderItemBoxView

    @ViewById(R.id.identity)
    lateinit var identity: OrderIdentitasBoxView

    @ViewById(R.id.mapBoxView)
    lateinit var mapBoxView: MapAutoCompleteView

    /**
     * Built at the end of afterView, so any path that reaches checkPrice or the presenter before
     * then would hit an uninitialised lateinit.
     */
    private lateinit var presenter: HydroCleaningPresenter
    private var paymentDialog: DialogPlus? = null
    /**
     * An empty string means no slot is chosen; otherwise it holds the raw "yyyy-MM-dd HH:mm" text
     * returned by the schedule screen, which is sent on unchanged.
     */
    private var selectedDate: String = ""
    /**
     * Null until a schedule is picked. Price checks send it as is, and both the promo dialog and
     * confirmation require it.
     */
    private var selectedBranch: Int? = null
    private var selectedCleaner: List<Int> = mutableListOf()
    /**
     * The payment that confirmation will use. For methods with sub-options it is only set after
     * the method screen returns.
     */
    private var selectedPayment: PaymentResponse? = null
    /**
     * Sub-method id from the payment method screen; reset to null whenever a method without
     * sub-options is chosen directly.
     */
    private var selectedPaymentId: String? = null
    /**
     * Holds a method that has sub-options while its screen is open, and is promoted to
     * selectedPayment only if that screen returns a choice.
     */
    private var pendingPayment: PaymentResponse? = null
    /**
     * Latest price from setPrice; it becomes an empty PriceResponse whenever pricing is not
     * possible, so being non-null does not mean a real quote exists.
     */
    private var priceResponse: PriceResponse? = null
    private lateinit var paymentAdapter: PaymentAdapter

    private var addressName: String? = null
    private var addressDetail: String? = null
    private var addressId: Int? = null
    /**
     * Set from the chosen address or from the guest map; null blocks scheduling, pricing, promos
     * and confirmation.
     */
    private var position: LatLng? = null

    /**
     * Chosen vacuum items; their duration times quantity drives scheduling and their ids drive
     * pricing.
     */
    private var selectItems: MutableList<ItemResult> = mutableListOf()
    /**
     * Full item catalogue for the region, passed to the option screen so it can offer choices.
     */
    private var serviceItems: List<ServiceItemResponse> = mutableListOf()
    private var guestIdentity: GuestIdentity? = null

    private var promoDialog: DialogPlus? = null

    /**
     * Wires every box listener first and creates the presenter last. The listeners only touch the
     * presenter when tapped, so this order works as long as loadData stays after presenter
     * creation.
     */
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_order))

        // The title card is filled only when the service type has a name.
        serviceType.name?.let {
            title.setValue(it, UIUtil.getTypeIcon(serviceType.code))
        }
        address.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                AddressListActivity_.intent(this@HydroCleaningActivity)
                        .startForResult(ADDRESS_CODE)
            }
        })
        schedule.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })
        vacuum.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToVacuum()
            }
        })
        // The received value is matched against item ids, not list indices. All items with that id
        // are removed, the count label is refreshed and the schedule reset, because total duration
        // changed. Example: three items, deleting id 7 leaves "2 Item".
        vacuum.setDeleteListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                selectItems = selectItems.filter { it.id != pos } as MutableList<ItemResult>
                vacuum.setBrand("${selectItems.size} Item")
                resetSchedule()
            }
        })
        payment.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                paymentDialog?.show()
            }
        })
        identity.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                GuestIdentityActivity_.intent(this@HydroCleaningActivity)
                        .identity(guestIdentity)
                        .startForResult(GUEST_CODE)
            }
        })
        promo.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // The promo form force-unwraps position, base price and branch, so the dialog only
                // opens once an address, a priced item and a scheduled branch exist.
                if (position != null && priceResponse != null && selectedBranch != null) {
                    promoDialog?.show()
                } else {
                    showCustomError(getString(R.string.error_enter_address_and_item))
                }
            }
        })
        // Removing a voucher re-prices so the total drops the discount that promo.value no longer
        // carries.
        promo.setRemoveListener(object : ButtonClickListener {
            override fun onButtonClick() {
                checkPrice()
            }
        })
        presenter = HydroCleaningPresenter(this, HydroCleaningInteractor(this))
        loadData()
    }

    /**
     * The schedule screen was given the old duration and position, so its slot and branch may no
     * longer fit. Clearing them and re-pricing with a null branch keeps the shown price
     * consistent.
     */
    private fun resetSchedule() {
        schedule.reset()
        selectedDate = ""
        selectedBranch = null
        selectedCleaner = mutableListOf()
        checkPrice()
    }

    /**
     * Passes the current selection and the catalogue so the option screen can show prior choices;
     * its result replaces selectItems wholesale.
     */
    private fun goToVacuum(){
        OptionVacuumActivity_.intent(this)
                .extraItems(ItemExtraResult(null, selectItems))
                .serviceItem(ServiceItemExtra(serviceItems))
                .startForResult(OPTION_VACUUM_CODE)
    }

    /**
     * Open so the generated subclass or tests can override it. Logged-in users get the address box
     * and presenter.onCreate; guests get the map and identity box instead. The promo dialog is
     * built in both cases.
     */
    open fun loadData() {
        presenter.initData(serviceType.id!!)
        if (UserUtil.getInstance(this).isLoggedIn) {
            address.visibility = View.VISIBLE
            mapBoxView.visibility = View.GONE
            identity.visibility = View.GONE
            presenter.onCreate()
        } else {
            identity.visibility = View.VISIBLE
            address.visibility = View.GONE
            mapBoxView.visibility = View.VISIBLE
            // For guests, each map move replaces the position and resets the schedule, just as
            // picking a new address does.
            mapBoxView.setPositionCallback(object : PositionCallback {
                override fun OnPositionUpdated(pos: LatLng) {
                    position = pos
                    resetSchedule()
                }
            })
            // Stops the surrounding ScrollView from intercepting touch events while the map is
            // touched, so drags pan the map instead of scrolling the page.
            mapBoxView.setTouchListener(object : WorkaroundMapFragment.OnTouchListener {
                override fun onTouch() {
                    findViewById<ScrollView>(R.id.container).requestDisallowInterceptTouchEvent(true)
                }
            })
        }
        inputPromo()
    }

    /**
     * Builds the promo dialog once and reuses it. Closing it re-prices before dismissing, and an
     * empty code only shows a field error.
     */
    private fun inputPromo() {
        val closePromo = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        val close = closePromo.findViewById<ImageView>(R.id.close)
        val view = LayoutInflater.from(this).inflate(R.layout.view_input_promo, null)
        val finish = view.findViewById<FancyButton>(R.id.finish)
        val promoInput = view.findViewById<TextInputLayout>(R.id.promo_field)
        promoDialog = DialogPlus.newDialog(this)
                .setHeader(closePromo)
                .setContentHolder(ViewHolder(view))
                .create()
        close.setOnClickListener {
            checkPrice()
            promoDialog?.dismiss()
        }
        finish.setOnClickListener {
            val input = promoInput.editText?.text.toString()
            if (input.isEmpty()) {
                promoInput.error = getString(R.string.error_field_required)
                promoInput.requestFocus()
            } else {
                promoInput.error = null
                // Relies on the guard in the promo box listener: base price, branch and position
                // must be non-null here or the force-unwraps throw.
                val form = CheckPromoForm(serviceType.id!!,
                        input,
                        priceResponse?.base_price!!,
                        selectedBranch!!,
                        position?.latitude!!,
                        position?.longitude!!)
                presenter.checkPromo(form, object : RequestCallback {
                    override fun onSuccess(resp: BaseResponse<*>) {
                        val res = resp.data as PromoResponse
                        // The voucher shown in the box becomes promo.value, which checkPrice and
                        // confirmation send to the server.
                        promo.setValue(res.voucher_name, res.formatted_discount, res.voucher_code)
                        checkPrice()
                        promoDialog?.dismiss()
                    }

                    // On a rejected code the dialog stays open with the server message under the
                    // field, and the price is left unchanged.
                    override fun onError(msg: String, code: Int) {
                        promoInput.error = msg
                        promoInput.requestFocus()
                    }
                })
            }
        }
    }

    /**
     * The schedule screen needs the order's total duration and coordinates. With no position or no
     * items, the duration is 0 and an error is shown instead.
     */
    private fun goToSchedule() {
        if (position != null && getDuration() > 0) {
            ScheduleActivity_
                    .intent(this)
                    .data(ScheduleData(serviceType.id!!,
                            getDuration(),
                            position!!.latitude,
                            position!!.longitude))
                    .startForResult(SCHEDULE_CODE)
        } else {
            showCustomError(getString(R.string.error_enter_address_and_item))
        }
    }

    /**
     * Rebuilds the payment dialog each time the presenter supplies methods. A method without
     * sub-options is selected directly, while one with sub-options is parked in pendingPayment
     * until its method screen returns.
     */
    override fun setPayment(payments: List<PaymentResponse>) {
        paymentAdapter = PaymentAdapter(this, payments)
        val header = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        val title = header.findViewById<FontTextView>(R.id.title)
        title.text = getString(R.string.label_set_payment_method)
        val closeHeader = header.findViewById<ImageView>(R.id.close)
        paymentDialog = DialogPlus
                .newDialog(this)
                .setAdapter(paymentAdapter)
                .setHeader(header)
                .setOnItemClickListener { _, _, _, position ->
                    if (position >= 0) {
                        // The dialog is dismissed before branching, so both the direct choice and
                        // the method-screen path start with it closed.
                        val res = paymentAdapter.getItem(position) as PaymentResponse?
                        res?.let {
                            paymentDialog?.dismiss()
                            if (!it.child!!) {
                                selectedPayment = it
                                selectedPaymentId = null
                                payment.setValue(it.payment_method_name!!)
                            } else {
                                pendingPayment = it
                                PaymentMethodActivity_
                                        .intent(this)
                                        .startForResult(PAYMENT_METHOD_CODE)
                            }
                        }
                    }
                }
                .create()
        closeHeader.setOnClickListener {
            paymentDialog?.dismiss()
        }
    }

    /**
     * The screen is closed once the user dismisses the error, so it never stays open without its
     * initial data.
     */
    override fun errorInit() {
        showCustomError(getString(R.string.error_system_message), object : DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    /**
     * Used both by the presenter and by the address picker result. It stores the coordinates and
     * name fields for confirmation, loads the catalogue for the address's region, then resets the
     * schedule for the new location.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        position = LatLng(data.latitude, data.longitude)
        addressDetail = data.detail
        addressName = data.name_google
        addressId = data.id
        address.setValue(data.name, data.name_google, data.detail)
        presenter.getServices(serviceType.id!!, data.region_id)
        resetSchedule()
    }

    /**
     * Contract callbacks this screen has no use for are left empty.
     */
    override fun loadInfo(data: InsuranceInfoResponse) {}

    override fun loadAddress(data: List<AddressResponse>) {}

    override fun loadTips(tips: String?) {}

    /**
     * Only RESULT_OK is handled; cancelled child screens leave all selections as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val bundle: Bundle? = data?.extras
            when (requestCode) {
                SCHEDULE_CODE -> {
                    if (bundle != null) {
                        val selectedCleaner = bundle.getIntegerArrayList("selectedCleaner")
                        val selectedDate = bundle.getString("selectedDate")
                        val selectedBranch = bundle.getInt("selectedBranch")
                        if (selectedDate != null && selectedCleaner != null) {
                            // Reformats the slot for display only. For example, "yyyy-MM-dd HH:mm"
                            // text is shown in "dd MMM yyyy HH:mm" form, while the raw string is
                            // kept for the order.
                            val schedule = DateTime.parse(selectedDate, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")).toString("dd MMM yyyy HH:mm")
                            this.schedule.setValue(schedule)
                            this.selectedDate = selectedDate
                            this.selectedBranch = selectedBranch
                            this.selectedCleaner = selectedCleaner
                            // Re-prices now that a branch is known, since the price request
                            // includes it.
                            checkPrice()
                        }
                    }
                }
                // Completes the parked method: it becomes the selection, its display name is
                // overwritten with the chosen sub-method name, and the sub-method id is kept for
                // confirmation.
                PAYMENT_METHOD_CODE -> {
                    val paymentMethod = bundle?.getParcelable<PaymentMethodResponse>("paymentMethod")
                    if (paymentMethod != null) {
                        payment.setValue(paymentMethod.name)
                        selectedPayment = pendingPayment
                        selectedPayment?.payment_method_name = paymentMethod.name
                        selectedPaymentId = paymentMethod.id
                    }
                }
                // A picked address follows the same path as the default address, including the
                // catalogue reload and schedule reset.
                ADDRESS_CODE -> {
                    val selectedAddress = bundle?.getParcelable<AddressResponse>("selectedAddress")
                    if (selectedAddress != null) {
                        setDefaultAddress(selectedAddress)
                    }
                }
                // The returned list replaces the whole selection rather than merging with it, and
                // the schedule is reset because duration changed.
                OPTION_VACUUM_CODE -> {
                    val selectOptionItem = bundle?.getParcelableArrayList<ItemResult>("selectOptionItem")
                    if (selectOptionItem != null) {
                        vacuum.addItem("${selectOptionItem.size} Item", selectOptionItem.toList())
                        selectItems = selectOptionItem
                        resetSchedule()
                    }
                }
                // The stored identity follows the result even when it is null, but the box is only
                // updated for a non-null identity.
                GUEST_CODE -> {
                    val guestIdentity = bundle?.getParcelable<GuestIdentity>("guestIdentity")
                    this.guestIdentity = guestIdentity
                    if (guestIdentity != null) {
                        identity.setValue(guestIdentity)
                    }
                }
            }
        }
    }

    /**
     * Sums duration times quantity over the selected items. Example: items of 1.5 × 2 and 0.5 × 1
     * give 3.5. With no items it returns 0.0, which goToSchedule rejects.
     */
    private fun getDuration(): Double {
        var duration: Double = 0.0
        selectItems.forEach {
            duration += it.duration * it.qty
        }
        return duration
    }

    /**
     * Every call overwrites the stored price, including the empty one from checkPrice. The
     * extra-charge row is hidden only when the raw additional_prices equals the string "0".
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp
        basePrice.text = resp.formatted_base_price
        transportPrice.text = resp.formatted_transport_fee
        totalPrice.text = resp.formatted_grand_total
        if (resp.additional_prices != "0") {
            additionalPrice.text = resp.formatted_additional_prices
            additionalContainer.visibility = View.VISIBLE
        } else {
            additionalContainer.visibility = View.GONE
        }
    }

    override fun setServiceItems(data: List<ServiceItemResponse>) {
        serviceItems = data
    }

    override fun loadAvailablePromo(data: AvailablePromoResponse) {}

    /**
     * Converts each item to its id and a Double quantity. The server is asked only when a position
     * and at least one item exist; otherwise an empty PriceResponse clears the shown prices. The
     * branch may be null, and the current voucher is always included.
     */
    private fun checkPrice() {
        val items: MutableList<ServiceItemsForm> = mutableListOf()
        selectItems.forEach {
            items.add(ServiceItemsForm(it.id, it.qty.toDouble()))
        }
        if (position != null && items.isNotEmpty()) {
            presenter.checkPrice(PriceCheckForm(serviceType.id!!,
                    position!!.latitude,
                    position!!.longitude,
                    items,
                    selectedBranch,
                    promo.value))

        } else {
            setPrice(PriceResponse())
        }
    }

    /**
     * Open so subclasses can override it. Checks run in a fixed order, and each later check needs
     * valid to still be true, so only the first failure's message is shown.
     */
    open fun goToConfirm() {
        var errorMessage = getString(R.string.error_field_completed)
        var valid = true
        var guestMap: GuestMap? = null
        if (!UserUtil.getInstance(this).isLoggedIn) {
            // For guests, the address comes from the map box; if it has no data the method returns
            // without any message.
            guestMap = mapBoxView.data ?: return
            addressName = guestMap.addressName
            addressDetail = guestMap.addressDetail
            if (guestIdentity == null) {
                valid = false
                errorMessage = getString(R.string.error_enter_user_data)
            }
        }
        if (position == null && valid) {
            valid = false
            errorMessage = getString(R.string.error_enter_address)
        }
        val confirm:MutableList<ItemExtraConfirm> = mutableListOf()
        // Each selected item becomes its own group holding a single ItemConfirm, so the group
        // count equals the item count.
        selectItems.forEach {
            val itemConfirm:MutableList<ItemConfirm> = mutableListOf()
            itemConfirm.add(ItemConfirm(it.id, it.name, it.duration, it.qty, null))
            confirm.add(ItemExtraConfirm(null, itemConfirm))
        }
        if (confirm.isEmpty() && valid) {
            valid = false
            errorMessage = getString(R.string.error_enter_vacuum_item)
        }
        if ((selectedDate.isEmpty() || selectedCleaner.isEmpty() || selectedBranch == null) && valid) {
            valid = false
            errorMessage = getString(R.string.error_select_cleaning_schedule)
        }
        if (selectedPayment == null && valid) {
            valid = false
            errorMessage = getString(R.string.error_select_payment_method)
        }
        // Price-based checks run only when no earlier check failed and a price exists.
        // selectedPayment is non-null inside because the payment check must have passed for valid
        // to still be true.
        priceResponse?.takeIf { valid }?.let {
            // Compares the base price, without transport or extras, against the service minimum.
            if (it.base_price!!.toDouble() < serviceType.min!!.toDouble() && valid) {
                valid = false
                errorMessage = String.format(getString(R.string.error_minimum_order), serviceType.minStr)
            }
            // Method 3 pays from the wallet balance
            if (selectedPayment!!.payment_method_id == 3) {
                // A missing balance counts as zero and is compared with the grand total. Example:
                // balance 50000 against total 75000 fails.
                if ((selectedPayment!!.saldo ?: 0.0) < it.grand_total!!.toDouble()) {
                    valid = false
                    errorMessage = String.format(getString(R.string.error_wallet_not_enough), selectedPayment!!.formatted_saldo)
                }
            }
            // Method 5 pays from prepaid hours, compared with the total duration
            if (selectedPayment!!.payment_method_id == 5) {
                var duration = 0.0
                confirm.forEach {
                    it.item.forEach {
                        duration += it.durationTotal
                    }
                }
                // A missing hour balance counts as zero. Example: 2.0 hours against a 3.5-hour
                // order fails.
                val saldo = selectedPayment!!.saldo ?: 0.0
                if (saldo < duration) {
                    valid = false
                    errorMessage = String.format(getString(R.string.error_prepaid_not_enough), NumberUtil.formatHourString(saldo))
                }
            }
        }

        // Guests send their identity fields and a null addressId, while logged-in users send null
        // identity fields. The raw selectedDate and the current voucher go through unchanged.
        if (valid) {
            HydroConfirmationActivity_
                    .intent(this)
                    .hydroConfirm(OrderItemConfirm(
                            serviceType.id!!,
                            serviceType.name!!,
                            guestIdentity?.fullName,
                            guestIdentity?.phoneNo,
                            guestIdentity?.email,
                            addressId,
                            addressName!!,
                            addressDetail!!,
                            position!!.latitude,
                            position!!.longitude,
                            selectedDate,
                            selectedCleaner,
                            priceResponse!!,
                            confirm,
                            selectedPayment!!,
                            selectedBranch!!,
                            null,
                            promo.value,
                            selectedPaymentId))
                    .start()
        } else {
            showCustomError(errorMessage)
        }
    }

    override fun setGenericPayment(data: List<PaymentGenericResponse>) {}

    /**
     * Request codes that onActivityResult uses to tell child results apart, so each must stay
     * distinct.
     */
    companion object {
        val SCHEDULE_CODE = 1
        val PAYMENT_METHOD_CODE = 2
        val OPTION_VACUUM_CODE = 3
        val ADDRESS_CODE = 4
        val GUEST_CODE = 5
    }

}
