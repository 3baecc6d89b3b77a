/*
 * Collects a wet vacuum order and hands it to a confirmation screen. The order is made of a
 * location, chosen items, a schedule, a payment method, an optional promo and, for guests, an
 * identity. Child screens are started for a result under distinct request codes, and
 * onActivityResult copies what they return into private fields. Any change to location or items
 * clears the schedule and asks the presenter for a new price. The presenter calls back through the
 * WetVacuumContract.View overrides, and goToConfirm checks the gathered state in a fixed order
 * before building the confirmation payload.
 */
package com.ixdalix.android.domain.order.wetvacuum

import android.app.Activity
import android.content.Intent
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
import com.ixdalix.android.domain.order.common.model.ItemConfirm
import com.ixdalix.android.domain.order.common.model.ItemExtraConfirm
import com.ixdalix.android.domain.order.common.model.ItemResult
import com.ixdalix.android.domain.order.common.model.OrderItemConfirm
import com.ixdalix.android.domain.order.identitas.GuestIdentityActivity_
import com.ixdalix.android.domain.order.wetvacuum.confirmation.WetConfirmationActivity_
import com.ixdalix.android.domain.order.wetvacuum.items.WetVacuumItemsActivity_
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.order.ServiceItemsForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentMethodResponse
import com.ixdalix.android.service.rest.response.promo.PromoResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse
import com.ixdalix.android.util.NumberUtil
import com.ixdalix.android.util.UIUtil
import com.ixdalix.android.util.UserUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import mehdi.sakout.fancybuttons.FancyButton

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * Every lateinit view field and serviceType must be assigned before afterView runs, or Kotlin
 * throws UninitializedPropertyAccessException on first access.
 */
open class WetVacuumActivity : BaseActivity(), WetVacuumContract.View {
    /**
     * Request codes for the child screens; onActivityResult picks its branch by comparing against
     * these, so each value must stay distinct.
     */
    companion object {
        val SCHEDULE_CODE = 1
        val PAYMENT_METHOD_CODE = 2
        val OPTION_VACUUM_CODE = 3
        val ADDRESS_CODE = 4
        val GUEST_CODE = 5
    }

    /**
     * Supplies the id, name, min and minStr values that requests and validation read; the id is
     * non-null asserted wherever it is used.
     */
    lateinit var serviceType: Type

    lateinit var title: TitleCardBoxView
    lateinit var mapBoxView: MapAutoCompleteView
    lateinit var address: OrderAddressBoxView
    lateinit var schedule: OrderOptionBoxView
    lateinit var vacuum: OrderItemBoxView
    lateinit var payment: OrderOptionBoxView
    lateinit var basePrice: FontTextView
    lateinit var transportPrice: FontTextView
    lateinit var discountContainer: RelativeLayout
    lateinit var promoPrice: FontTextView
    lateinit var additionalContainer: RelativeLayout
    lateinit var additionalPrice: FontTextView
    lateinit var totalPrice: FontTextView
    lateinit var promo: OrderPromoBoxView

    lateinit var identity: OrderIdentitasBoxView

    /**
     * Stays null until a saved address or the guest map supplies coordinates; scheduling, pricing,
     * promo entry and confirmation all refuse to proceed without it.
     */
    private var position: LatLng? = null
    private var addressName: String? = null
    private var addressDetail: String? = null
    private var addressId: Int? = null
    /**
     * Empty means no schedule is chosen; when set, it holds the raw "yyyy-MM-dd HH:mm" string from
     * the schedule screen.
     */
    private var selectedDate: String = ""
    /**
     * Null until a schedule is picked; it is sent with each price check and is required before a
     * promo can be entered.
     */
    private var selectedBranch: Int? = null
    private var selectedCleaner: List<Int> = arrayListOf()

    private var guestIdentity: GuestIdentity? = null

    /**
     * The full item catalog passed to the items screen, while selectItems holds the user's picks
     * with their id, qty and duration.
     */
    private var serviceItems: List<ServiceItemResponse> = mutableListOf()
    private var selectItems: MutableList<ItemResult> = mutableListOf()

    /**
     * Last price shown; checkPrice stores an empty PriceResponse here when it has nothing to send,
     * so a non-null value does not by itself mean the server priced the order.
     */
    private var priceResponse: PriceResponse? = null
    private var selectedPayment: PaymentResponse? = null
    /**
     * Set only when a payment method with sub-methods returns from PaymentMethodActivity; every
     * new pick in the payment list clears it.
     */
    private var selectedPaymentId: String? = null

    private lateinit var paymentAdapter: PaymentAdapter
    private lateinit var presenter: WetVacuumPresenter
    /**
     * Built later, in setPayment and inputPromo respectively, so both stay null until then and are
     * only reached through safe calls.
     */
    private var paymentDialog: DialogPlus? = null
    private var promoDialog: DialogPlus? = null

    /**
     * Wires every box's click handler first, then creates the presenter, which must exist before
     * loadData calls presenter.initData.
     */
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_order))


        serviceType.name?.let {
            title.setValue(it, UIUtil.getTypeIcon(
                    serviceType.code
            ))
        }

        address.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                AddressListActivity_.intent(this@WetVacuumActivity).startForResult(
                        ADDRESS_CODE
                )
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
        // The value passed as pos is compared against item ids rather than list indices, so every
        // selected item with that id is removed.
        vacuum.setDeleteListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                selectItems = selectItems.filter { item ->
                    item.id != pos
                }.toMutableList()

                // For example, deleting one of three selected items sets the label to "2 Item";
                // the schedule is then cleared because the total duration changed.
                vacuum.setBrand("${selectItems.size} Item")
                resetSchedule()
            }
        })
        payment.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                paymentDialog?.show()
            }
        })
        promo.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // A promo is only checked against a known location, a schedule's branch and a price
                // already computed from the selected items.
                if (position != null && priceResponse != null && selectedBranch != null) {
                    promoDialog?.show()
                } else {
                    showCustomError(getString(R.string.error_enter_address_and_item))
                }
            }
        })
        // Removing a promo re-prices right away, since checkPrice sends whatever promo.getValue()
        // currently returns.
        promo.setRemoveListener(object : ButtonClickListener {
            override fun onButtonClick() {
                checkPrice()
            }
        })

        identity.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                GuestIdentityActivity_
                        .intent(this@WetVacuumActivity)
                        .identity(guestIdentity)
                        .startForResult(
                                GUEST_CODE
                        )
            }
        })

        presenter = WetVacuumPresenter(this, WetVacuumInteractor(this))
        loadData()
    }

    /**
     * A schedule is chosen for a specific duration and location, so any change to either
     * invalidates it; clearing it also drops the branch from the next price check.
     */
    private fun resetSchedule() {
        schedule.reset()
        selectedDate = ""
        selectedBranch = null
        selectedCleaner = arrayListOf()

        checkPrice()
    }

    /**
     * Sends the current selection and the catalog; the edited list comes back under
     * OPTION_VACUUM_CODE and replaces selectItems.
     */
    private fun goToVacuum() {
        WetVacuumItemsActivity_
                .intent(this)
                .extraItems(
                        ItemExtraResult(
                                null,
                                selectItems
                        )
                )
                .serviceItem(
                        ServiceItemExtra(
                                serviceItems
                        )
                )
                .startForResult(
                        OPTION_VACUUM_CODE
                )
    }

    /**
     * Logged-in users get the saved-address box and presenter.onCreate; guests get the map picker
     * and the identity box instead. Each map move stores the new position and resets the schedule.
     * The promo dialog is built in both cases.
     */
    fun loadData() {
        presenter.initData(serviceType.id!!)
        if (UserUtil.getInstance(this).isLoggedIn) {
            address.visibility = View.VISIBLE
            mapBoxView.visibility = View.GONE
            identity.visibility = View.GONE
            presenter.onCreate()
        } else {
            identity.visibility = View.VISIBLE
            mapBoxView.visibility = View.VISIBLE
            address.visibility = View.GONE

            mapBoxView.setPositionCallback(object : PositionCallback {
                override fun OnPositionUpdated(pos: LatLng) {
                    position = pos
                    resetSchedule()
                }
            })
            // Keep the scroll container from stealing touches while the map is dragged
            mapBoxView.setTouchListener(object : WorkaroundMapFragment.OnTouchListener {
                override fun onTouch() {
                    findViewById<ScrollView>(R.id.container).requestDisallowInterceptTouchEvent(true)
                }
            })
        }
        inputPromo()
    }

    /**
     * Builds the promo dialog once. Its finish button requires a non-empty code and sends it along
     * with the base price, branch and coordinates; those values are non-null asserted, which
     * relies on the gate in the promo box's click handler.
     */
    private fun inputPromo() {
        val header = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        val close = header.findViewById<ImageView>(R.id.close)

        val footer = LayoutInflater.from(this).inflate(R.layout.view_input_promo, null)
        val finish = footer.findViewById<FancyButton>(R.id.finish)
        val promoLayout = footer.findViewById<TextInputLayout>(R.id.promo_field)

        promoDialog = DialogPlus.newDialog(this)
                .setHeader(header)
                .setContentHolder(ViewHolder(footer))
                .create()

        // Closing the dialog re-prices, so the totals reflect the promo box's current value.
        close.setOnClickListener {
            checkPrice()
            promoDialog?.dismiss()
        }

        finish.setOnClickListener {
            val form = promoLayout.editText?.text.toString()
            if (form.isEmpty()) {
                promoLayout.error = getString(R.string.error_field_required)
                promoLayout.requestFocus()
            } else {
                promoLayout.error = null

                val check = CheckPromoForm(
                        serviceType.id!!,
                        form,
                        priceResponse?.base_price!!,
                        selectedBranch!!,
                        position!!.latitude,
                        position!!.longitude
                )
                // On success the voucher fills the promo box and the price is rechecked with that
                // code. On error the message stays on the field and the dialog remains open.
                presenter.checkPromo(check, object : RequestCallback {
                    override fun onSuccess(resp: BaseResponse<*>) {
                        val voucher = resp.data as PromoResponse
                        promo.setValue(
                                voucher.voucher_name,
                                voucher.formatted_discount,
                                voucher.voucher_code
                        )
                        checkPrice()
                        promoDialog?.dismiss()
                    }

                    override fun onError(msg: String, code: Int) {
                        promoLayout.error = msg
                        promoLayout.requestFocus()
                    }
                })
            }
        }
    }

    /**
     * Both a location and a positive total duration are required. For example, one item with
     * duration 1.5 and qty 2 gives 3.0, which is sent in ScheduleData.
     */
    private fun goToSchedule() {
        if (position == null || getDuration() <= 0) {
            showCustomError(getString(R.string.error_enter_address_and_item))
            return
        }

        val schedule = ScheduleData(
                serviceType.id!!,
                getDuration(),
                position!!.latitude,
                position!!.longitude
        )

        ScheduleActivity_
                .intent(this)
                .data(schedule)
                .startForResult(SCHEDULE_CODE)
    }

    /**
     * Called by the presenter with the available methods. A pick without sub-methods (child false)
     * is shown directly; one with sub-methods opens PaymentMethodActivity, whose choice arrives
     * under PAYMENT_METHOD_CODE. The lambda's position parameter shadows the LatLng field of the
     * same name.
     */
    override fun setPayment(payments: List<PaymentResponse>) {
        paymentAdapter = PaymentAdapter(this, payments)

        val header = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        header.findViewById<FontTextView>(R.id.title).text = getString(R.string.label_set_payment_method)
        val close = header.findViewById<ImageView>(R.id.close)

        paymentDialog = DialogPlus.newDialog(this)
                .setAdapter(paymentAdapter)
                .setHeader(header)
                .setOnItemClickListener { _, _, _, position ->
                    if (position >= 0) {
                        selectedPayment = paymentAdapter.getItem(position) as PaymentResponse?
                        selectedPaymentId = null
                        selectedPayment?.let {
                            paymentDialog?.dismiss()

                            if (!it.child!!) {
                                payment.setValue(it.payment_method_name!!)
                            } else {
                                PaymentMethodActivity_.intent(this).startForResult(
                                        PAYMENT_METHOD_CODE
                                )
                            }
                        }
                    }
                }
                .create()

        close.setOnClickListener { _ ->
            paymentDialog?.dismiss()
        }
    }

    /**
     * Stores the response for promo and confirmation checks. The additional row appears whenever
     * additional_prices is not exactly the string "0", because the value is compared as text.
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

    override fun errorInit() {
        showCustomError(getString(R.string.error_system_message), object : DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    /**
     * Used both for the presenter's default address and for an address picked from the list. It
     * stores coordinates, names and id, asks the presenter for services in that region, and clears
     * the schedule since the location changed.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        position = LatLng(
                data.latitude,
                data.longitude
        )
        addressDetail = data.detail
        addressName = data.name_google
        addressId = data.id

        address.setValue(
                data.name,
                data.name_google,
                data.detail
        )
        presenter.getServices(serviceType.id!!, data.region_id)
        resetSchedule()
    }

    /**
     * Results other than RESULT_OK are ignored, which keeps the previous state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val extra = data?.extras
            if (requestCode == SCHEDULE_CODE) {
                extra?.let {
                    val cleaner = it.getIntegerArrayList("selectedCleaner")
                    val date = it.getString("selectedDate")
                    // Bundle.getInt returns 0 when the key is absent, so the branch then becomes 0
                    // rather than null.
                    val branch = it.getInt("selectedBranch")
                    if (date != null && cleaner != null) {
                        // The string must match "yyyy-MM-dd HH:mm" or DateTime.parse throws; it is
                        // shown as day, short month, year and time, while the raw string is kept
                        // for the order.
                        val parseDate = DateTime.parse(
                                date,
                                DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
                        )
                        schedule.setValue(parseDate.toString("dd MMM yyyy HH:mm"))
                        selectedBranch = branch
                        selectedDate = date
                        selectedCleaner = cleaner

                        checkPrice()
                    }
                }
            } else if (requestCode == PAYMENT_METHOD_CODE) {
                val result = extra?.getParcelable<PaymentMethodResponse>("paymentMethod")
                result?.let {
                    payment.setValue(it.name)
                    // Renames the held payment so later screens show the chosen sub-method's name
                    // instead of its parent's.
                    selectedPayment?.payment_method_name = it.name
                    selectedPaymentId = it.id
                }
            } else if (requestCode == ADDRESS_CODE) {
                val result = extra?.getParcelable<AddressResponse>("selectedAddress")
                result?.let {
                    setDefaultAddress(it)
                }
            } else if (requestCode == OPTION_VACUUM_CODE) {
                // The returned list replaces the whole selection, and the box label shows its
                // count.
                val items = extra?.getParcelableArrayList<ItemResult>("selectOptionItem")
                items?.let {
                    vacuum.addItem("${it.size} Item", it.toList())
                    selectItems = items
                    resetSchedule()
                }
            } else if (requestCode == GUEST_CODE) {
                guestIdentity = extra?.getParcelable("guestIdentity")
                guestIdentity?.let {
                    identity.setValue(guestIdentity!!)
                }
            }
        }
    }

    /**
     * Sums duration times qty over the selected items. For example, items with (1.0, 2) and (0.5,
     * 3) give 2.0 + 1.5 = 3.5.
     */
    private fun getDuration(): Double {
        var total = 0.0
        selectItems.forEach {
            val duration = it.duration
            val qty = it.qty
            total += (duration * qty)
        }

        return total
    }

    /**
     * With no position or no items it shows an empty price locally and makes no request. Otherwise
     * it sends item ids with their quantities, the branch (which may be null) and the current
     * promo code.
     */
    private fun checkPrice() {
        val items = mutableListOf<ServiceItemsForm>()
        selectItems.forEach {
            items.add(
                    ServiceItemsForm(
                            it.id,
                            it.qty.toDouble()
                    )
            )
        }
        if (position == null || items.isEmpty()) {
            setPrice(PriceResponse())
            return
        }

        val check = PriceCheckForm(
                serviceType.id!!,
                position!!.latitude,
                position!!.longitude,
                items,
                selectedBranch,
                promo.getValue()
        )
        presenter.checkPrice(check)
    }

    /**
     * Checks run in priority order, and each later check only runs while clear is still true, so
     * the first failure decides the message. The minimum, wallet and prepaid checks inside the
     * price block do not test clear, so the last of those that fails sets the message.
     */
    fun goToConfirm() {
        var clear = true
        var errorMessage = getString(R.string.error_field_completed)

        val items = mutableListOf<ItemExtraConfirm>()

        selectItems.forEach {
            val item = mutableListOf<ItemConfirm>()
            item.add(
                    ItemConfirm(
                            it.id,
                            it.name,
                            it.duration,
                            it.qty,
                            null
                    )
            )

            items.add(
                    ItemExtraConfirm(
                            null,
                            item
                    )
            )
        }

        if (!UserUtil.getInstance(this).isLoggedIn) {
            // For guests, the order stops silently, with no error shown, when the map box has no
            // data; otherwise its address text overwrites the stored names.
            val data = mapBoxView.getData() ?: return
            addressName = data.addressName
            addressDetail = data.addressDetail
            if (guestIdentity == null) {
                clear = false
                errorMessage = getString(R.string.error_enter_user_data)
            }
        }

        if (position == null && clear) {
            clear = false
            errorMessage = getString(R.string.error_enter_address)
        }
        if (items.isEmpty() && clear) {
            clear = false
            errorMessage = getString(R.string.error_enter_vacuum_item)
        }
        if ((selectedDate.isEmpty() || selectedCleaner.isEmpty() || selectedBranch == null) && clear) {
            clear = false
            errorMessage = getString(R.string.error_select_cleaning_schedule)
        }
        // A method with sub-methods also needs a sub-method id from PaymentMethodActivity.
        if ((selectedPayment == null || (selectedPayment?.child == true && selectedPaymentId == null)) && clear) {
            clear = false
            errorMessage = getString(R.string.error_select_payment_method)
        }

        if (priceResponse != null && clear) {
            if (priceResponse!!.base_price!!.toDouble() < serviceType.min!!) {
                clear = false
                errorMessage = String.format(
                        getString(R.string.error_minimum_order),
                        serviceType.minStr
                )
            }

            // Wallet payment needs a balance covering the grand total
            if (selectedPayment!!.payment_method_id == 3 &&
                    (selectedPayment?.saldo ?: 0.0) < priceResponse?.grand_total!!.toDouble()) {
                clear = false
                errorMessage = String.format(
                        getString(R.string.error_wallet_not_enough),
                        selectedPayment?.formatted_saldo
                )
            }

            // Prepaid payment needs enough hours for the total duration
            if (selectedPayment!!.payment_method_id == 5) {
                // Adds up each confirm item's durationTotal and compares the sum with the prepaid
                // balance, where a missing balance counts as 0.0.
                var totalDuration = 0.0
                items.forEach {
                    it.item.forEach { item ->
                        totalDuration += item.durationTotal
                    }
                }

                val balance = selectedPayment?.saldo ?: 0.0
                if (balance < totalDuration) {
                    clear = false
                    // The message is filled with the current balance in hours, formatted by
                    // NumberUtil, not with the required amount.
                    val required = NumberUtil.formatHourString(balance)
                    errorMessage = String.format(
                            getString(R.string.error_prepaid_not_enough),
                            required
                    )
                }
            }

        }

        // Builds the payload from the validated state. addressName and addressDetail are non-null
        // asserted; for guests both come from the map box, and for logged-in users from
        // setDefaultAddress.
        if (clear) {
            WetConfirmationActivity_
                    .intent(this)
                    .wetVacuum(
                            OrderItemConfirm(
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
                                    items,
                                    selectedPayment!!,
                                    selectedBranch!!,
                                    null,
                                    promo.getValue(),
                                    selectedPaymentId
                            )
                    )
                    .start()
        } else {
            // Shows only the one message chosen by the checks above.
            showCustomError(errorMessage)
        }
    }
}
