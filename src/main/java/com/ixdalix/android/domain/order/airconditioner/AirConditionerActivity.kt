/*
 * Runs the air-conditioner order form. It gathers a position, the cleaning items for each service
 * group, a building type, a ladder flag, a schedule, a promo code, a payment method and, for
 * guests, an identity, then hands them all to the confirmation screen. Data comes in two ways: the
 * presenter calls the contract View methods, and child screens return through onActivityResult,
 * keyed by the companion request codes. The private fields hold the shared order state, and
 * checkPrice rebuilds a price request from them after most changes. Changing the position or the
 * items calls resetSchedule, because a chosen schedule depends on both.
 */
package com.ixdalix.android.domain.order.airconditioner

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.ixdalix.android.domain.order.airconditioner.confirmation.AcConfirmationActivity_
import com.ixdalix.android.domain.order.airconditioner.items.AcItemsActivity_
import com.ixdalix.android.domain.order.airconditioner.model.confirm.ItemBrandConfirm
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtra
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.common.AdditionalAdapter
import com.ixdalix.android.domain.order.common.PaymentAdapter
import com.ixdalix.android.domain.order.common.model.GuestIdentity
import com.ixdalix.android.domain.order.common.model.ItemConfirm
import com.ixdalix.android.domain.order.common.model.ItemExtraConfirm
import com.ixdalix.android.domain.order.common.model.OrderItemConfirm
import com.ixdalix.android.domain.order.identitas.GuestIdentityActivity_
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData
import com.ixdalix.android.service.local.domain.service.model.Additional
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
import com.ixdalix.android.service.rest.response.service.GroupServiceResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse
import com.ixdalix.android.service.rest.response.service.ServiceQuestionResponse
import com.ixdalix.android.util.NumberUtil
import com.ixdalix.android.util.UIUtil
import com.ixdalix.android.util.UserUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder

import mehdi.sakout.fancybuttons.FancyButton

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.UiThread
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

/**
 * Declared open, with open and lateinit members, so the AndroidAnnotations-generated subclass can
 * inject views and extras and wrap the annotated methods; screens launch that generated class.
 */
@EActivity(R.layout.activity_air_conditioner)
open class AirConditionerActivity: BaseActivity(), AirConditionerContract.View {
    /**
     * Request codes passed to startForResult and matched in onActivityResult; they must stay
     * distinct so each result reaches its own branch.
     */
    companion object {
        val SCHEDULE_CODE = 1
        val PAYMENT_METHOD_CODE = 2
        val ADDRESS_CODE = 3
        val AC_CLEANING_CODE = 4
        val GUEST_CODE = 5
    }

    /**
     * Renames the getter so that a property named title does not clash with Activity.getTitle() on
     * the JVM.
     */
    @get:JvmName("getTitle_2")
    @ViewById(R.id.titleCard) lateinit var title: TitleCardBoxView
    @ViewById lateinit var address: OrderAddressBoxView
    @ViewById lateinit var mapBoxView: MapAutoCompleteView
    @ViewById lateinit var schedule: OrderOptionBoxView
    @ViewById lateinit var chooseBuilding: OrderOptionBoxView
    @ViewById lateinit var promo: OrderPromoBoxView
    @ViewById lateinit var payment: OrderOptionBoxView
    @ViewById lateinit var discountContainer: RelativeLayout
    @ViewById lateinit var additionalContainer: RelativeLayout
    /**
     * Bound by resource name instead of by field name, because the layout id differs from the
     * property name.
     */
    @ViewById(resName = "base_price") lateinit var basePrice: FontTextView
    @ViewById(resName = "needLadder") lateinit var needLadder: CheckBox
    @ViewById lateinit var transportPrice: FontTextView
    @ViewById lateinit var additionalPrice: FontTextView
    @ViewById lateinit var promoPrice: FontTextView
    @ViewById lateinit var totalPrice: FontTextView
    @ViewById lateinit var identity: OrderIdentitasBoxView
    @ViewById lateinit var serviceCont: LinearLayout
    /**
     * Set from the launching intent; its id is read with !! throughout, and name, min and minStr
     * are dereferenced during confirmation.
     */
    @Extra lateinit var serviceType: Type
    /**
     * The three dialogs stay null until their builders run; listeners call show through ?. so a
     * tap that comes too early does nothing.
     */
    private var paymentDialog: DialogPlus? = null
    private var buildingDialog: DialogPlus? = null
    private var promoDialog: DialogPlus? = null
    private lateinit var paymentAdapter: PaymentAdapter
    private lateinit var buildingAdapter: AdditionalAdapter
    private lateinit var presenter: AirConditionerPresenter

    /**
     * Filled by setBrands and copied into every item picker launch.
     */
    private var brands: List<ACBrandData> = ArrayList()
    /**
     * addressId is set only on the logged-in path; guests leave it null, and it is passed on as
     * is.
     */
    private var addressId: Int? = null
    private var addressName: String? = null
    private var addressDetail: String? = null
    /**
     * Set from the saved address for logged-in users, or from the map callback for guests; price
     * checks, scheduling and confirmation all need it.
     */
    private var position: LatLng? = null
    /**
     * Holds the last price shown, or a default PriceResponse when nothing could be priced.
     */
    private var priceResponse: PriceResponse? = null
    private var selectedPayment: PaymentResponse? = null
    /**
     * Comes back from the schedule screen and is cleared by resetSchedule; promo checks and
     * confirmation require it.
     */
    private var selectedBranch: Int? = null
    /**
     * Empty means no schedule is chosen, and goToConfirm tests exactly that.
     */
    private var selectedDate: String = ""                           //yyyy-MM-dd HH:mm
    private var selectedCleaner: List<Int> = ArrayList()
    private var selectedBuilding: Additional? = null
    /**
     * Holds the sub-method id picked on the payment-method screen; picking a plain entry sets it
     * back to null.
     */
    private var selectedPaymentId: String? = null
    /**
     * Holds the parent payment entry while the payment-method screen is open, so its result can be
     * attached to it.
     */
    private var pendingPayment: PaymentResponse? = null
    private var guestIdentity: GuestIdentity? = null

    /**
     * A LinkedHashMap, so price and confirmation forms list the chosen groups in the order they
     * were first stored; each value carries a brand and its item list with quantities and
     * durations.
     */
    private var optionsItems: MutableMap<Int, ItemExtraResult> = LinkedHashMap()

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        val pageTitle = getString(R.string.title_order)
        setPageTitle(pageTitle)
        val typeValue = serviceType.name
        // The title card is filled only when the type has a name.
        if (typeValue != null) {
            val iconTitle = UIUtil.getTypeIcon(serviceType.code)
            title.setValue(typeValue, iconTitle)
        }
        address.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                AddressListActivity_
                    .intent(this@AirConditionerActivity)
                    .startForResult(ADDRESS_CODE);
            }
        })
        schedule.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })
        chooseBuilding.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                buildingDialog?.show()
            }
        })
        payment.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                paymentDialog?.show()
            }
        })
        promo.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // A promo can only be checked once a position, a price and a branch exist, because
                // the promo form in inputPromo dereferences all three with !!.
                if(position != null && priceResponse != null && selectedBranch != null) {
                    promoDialog?.show()
                } else {
                    showCustomError(getString(R.string.error_enter_address_and_item))
                }
            }
        })
        // Re-prices after a promo is removed, so the total follows whatever promo.value now holds.
        promo.setRemoveListener(object : ButtonClickListener {
            override fun onButtonClick() {
                checkPrice()
            }
        })
        identity.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                GuestIdentityActivity_
                    .intent(this@AirConditionerActivity)
                    .identity(guestIdentity)
                    .startForResult(GUEST_CODE)
            }
        })
        // Toggling the ladder only re-prices; checkPrice reads the checkbox and adds the fixed id
        // 2 to the additional ids.
        needLadder.setOnCheckedChangeListener { buttonView, isChecked ->
            checkPrice()
        }

        // The presenter has to exist before loadData runs, because loadData and every listener
        // above call it.
        presenter = AirConditionerPresenter(this, AirConditionerInteractor(this))
        loadData()
    }

    /**
     * Called whenever the position or the items change. The schedule screen was given a duration
     * and a location that no longer hold, so the date, branch and cleaners are dropped and the
     * price is checked again without a branch.
     */
    private fun resetSchedule(){
        schedule.reset()
        selectedDate = ""
        selectedBranch = null
        selectedCleaner = ArrayList()
        checkPrice()
    }

    /**
     * Runs on the UI thread through AndroidAnnotations. Logged-in users see the saved-address box
     * and trigger presenter.onCreate; guests see the map picker and identity box instead and set
     * their position through the map callback.
     */
    @UiThread
    open fun loadData() {
        presenter.initData(serviceType.id!!)
        if(UserUtil.getInstance(this).isLoggedIn) {
            address.visibility = View.VISIBLE
            mapBoxView.visibility = View.GONE
            identity.visibility = View.GONE
            presenter.onCreate()
        } else {
            identity.visibility = View.VISIBLE
            address.visibility = View.GONE
            mapBoxView.visibility = View.VISIBLE
            // Each map move replaces the position and throws away the schedule, which depends on
            // the location.
            mapBoxView.setPositionCallback(object : PositionCallback {
                override fun OnPositionUpdated(pos: LatLng?) {
                    position = pos
                    resetSchedule()
                }
            })
            // Stops the enclosing ScrollView from taking over drags that start on the map, so the
            // map can pan.
            mapBoxView.setTouchListener(object : WorkaroundMapFragment.OnTouchListener {
                override fun onTouch() {
                    val scrollView: ScrollView = findViewById(R.id.container)
                    scrollView.requestDisallowInterceptTouchEvent(true)
                }
            })
        }
        inputPromo()
    }

    /**
     * Builds the promo dialog once per loadData. Closing it re-prices and dismisses it. Submitting
     * checks that the field is not empty, sends a CheckPromoForm, and on success fills the promo
     * box and re-prices so that promo.value reaches the next PriceCheckForm.
     */
    private fun inputPromo() {
        val header = LayoutInflater
            .from(this)
                .inflate(R.layout.view_popup_header, null)
        val close: ImageView = header.findViewById(R.id.close)
        val footer = LayoutInflater.from(this)
            .inflate(R.layout.view_input_promo, null)
        val btn: FancyButton = footer.findViewById(R.id.finish)
        val promoField: TextInputLayout = footer.findViewById(R.id.promo_field)
        promoDialog = DialogPlus.newDialog(this)
            .setHeader(header)
            .setContentHolder(ViewHolder(footer))
            .create()

        close.setOnClickListener { v ->
            checkPrice()
            promoDialog?.dismiss()
        }

        btn.setOnClickListener {
            val promoCode = promoField.editText?.text.toString()
            if (promoCode.isEmpty()) {
                promoField.error = getString(R.string.error_field_required)
                promoField.requestFocus()
            } else {
                promoField.error = null
                // The promo box's listener only opens this dialog when price, branch and position
                // are set, and those are what the !! calls here dereference.
                val form = CheckPromoForm(
                    serviceType.id!!,
                    promoCode,
                    priceResponse?.base_price!!,
                    selectedBranch!!,
                    position!!.latitude,
                    position!!.longitude
                )
                presenter.checkPromo(form, object : RequestCallback {
                    override fun onSuccess(resp: BaseResponse<*>) {
                        val data = resp.data as PromoResponse
                        promo.setValue(
                            data.voucher_name,
                            data.formatted_discount,
                            data.voucher_code
                        )
                        checkPrice()
                        promoDialog?.dismiss()
                    }

                    // On failure the dialog stays open and shows the message on the field.
                    override fun onError(msg: String, code: Int) {
                        promoField.error = msg
                        promoField.requestFocus()
                    }
                })
            }
        }
    }

    /**
     * Opens the item picker for one group. The previous result for the id is passed so the picker
     * can start pre-filled, and idx comes back so onActivityResult knows which row to update. A
     * group with exactly one item gets the unit_ac label; a group with three gets freon_type.
     */
    private fun goToItems(idx: Int, id: Int, title: String, items: List<ServiceItemResponse>) {
        val list = ItemExtra(brands.toMutableList(), items.toMutableList())
        val fill = optionsItems[id]
        val unit = if(items.size == 1) getString(R.string.unit_ac) else getString(R.string.freon_type)
        AcItemsActivity_.intent(this)
            .titleExtra(title)
            .titleUnit(unit)
            .groupId(id)
            .itemFill(fill)
            .itemExtra(list)
            .index(idx)
            .startForResult(AC_CLEANING_CODE)
    }

    private fun goToSchedule() {
        // Scheduling needs both a position and some work to book; for example, one item of
        // duration 1.5 at qty 2 gives a duration of 3.0.
        if(position != null && getDuration() > 0) {
            val data = ScheduleData(
                serviceType.id!!,
                getDuration(),
                position!!.latitude,
                position!!.longitude
            )
            ScheduleActivity_.intent(this)
                .data(data)
                .startForResult(SCHEDULE_CODE)
        } else {
            showCustomError(getString(R.string.error_enter_address_and_item))
        }
    }

    /**
     * Builds the payment dialog from the presenter's list. An entry whose child is false is
     * selected at once and clears selectedPaymentId. An entry whose child is true is kept in
     * pendingPayment, and the choice finishes in onActivityResult after PaymentMethodActivity
     * returns.
     */
    override fun setPayment(payments: List<PaymentResponse>) {
        paymentAdapter = PaymentAdapter(this, payments)
        val header = LayoutInflater
            .from(this)
            .inflate(R.layout.view_popup_header, null)
        val title: FontTextView = header.findViewById(R.id.title)
        val close: ImageView = header.findViewById(R.id.close)

        title.text = getString(R.string.label_set_payment_method)
        paymentDialog = DialogPlus.newDialog(this)
            .setAdapter(paymentAdapter)
            .setHeader(header)
            .setOnItemClickListener { dialog, item, view, position ->
                if (position >= 0) {
                    val picked = paymentAdapter.getItem(position) as PaymentResponse
                    if (picked != null) {
                        paymentDialog?.dismiss()
                        if (!picked.child!!) {
                            selectedPayment = picked
                            selectedPaymentId = null
                            payment.setValue(picked.payment_method_name!!)
                        } else {
                            pendingPayment = picked
                            PaymentMethodActivity_
                                .intent(this)
                                .startForResult(PAYMENT_METHOD_CODE)
                        }
                    }
                }
            }
            .create()

        close.setOnClickListener { v -> paymentDialog?.dismiss() }
    }

    /**
     * Serves both the presenter's default address and the address-picker result. Besides storing
     * the location fields, it asks the presenter for the service groups of this address's region.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        this.position = LatLng(data.latitude, data.longitude)
        this.addressDetail = data.detail
        this.addressName = data.name_google
        this.addressId = data.id
        this.address.setValue(data.name, data.name_google, data.detail)
        presenter.getServices(serviceType.id!!, data.region_id)
    }

    /**
     * Every price update also asks the presenter for promos, using the current branch and base
     * price. additional_prices is compared as text, so only the exact value "0" hides the
     * additional row.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp
        this.basePrice.text = resp.formatted_base_price
        this.transportPrice.text = resp.formatted_transport_fee
        this.totalPrice.text = resp.formatted_grand_total
        presenter.loadPromo(serviceType.id!!, selectedBranch, resp.base_price)
        if(resp.additional_prices != "0") {
            this.additionalPrice.text = resp.formatted_additional_prices
            this.additionalContainer.visibility = View.VISIBLE
        }else {
            this.additionalContainer.visibility = View.GONE
        }
    }

    /**
     * An initial load failure cannot be recovered on this screen, so dismissing the error closes
     * the activity.
     */
    override fun errorInit() {
        showCustomError(
            getString(R.string.error_system_message),
            object: DialogDismissListener {
                override fun onDismiss() {
                    finish()
                }
            }
        )
    }

    /**
     * Rebuilds one row per service group and clears all chosen items and the schedule. The loop
     * index is used as both the row's child position in serviceCont and the idx sent to goToItems,
     * which is how onActivityResult's getChildAt finds the row again.
     */
    override fun setServiceItems(data: List<GroupServiceResponse>) {
        serviceCont.removeAllViews()
        optionsItems.clear()
        resetSchedule()
        data.forEachIndexed { index, groupServiceResponse ->
            val view = OrderItemBoxView(this, null)
            view.setTitle(groupServiceResponse.group_name)
            view.setListener(object : ButtonClickListener {
                override fun onButtonClick() {
                    goToItems(index, groupServiceResponse.group_id, groupServiceResponse.group_name, groupServiceResponse.data)
                }
            })
            // Deleting an item replaces the group's list with one that leaves out entries whose id
            // equals pos, then drops the schedule because the duration has changed.
            view.setDeleteListener(object : ItemClickListener {
                override fun onItemClick(pos: Int) {
                    val filter = optionsItems[groupServiceResponse.group_id]!!
                    filter.data = optionsItems[groupServiceResponse.group_id]?.data!!.filter {
                        it.id != pos
                    }.toMutableList()
                    resetSchedule()
                }
            })
            serviceCont.addView(view, index)
        }
    }

    override fun setBrands(data: List<ACBrandData>) {
        this.brands = data
    }

    /**
     * Contract callbacks for data this screen does not display are left empty.
     */
    override fun loadInfo(data: InsuranceInfoResponse) {
    }

    override fun loadProblems(problems: List<ServiceQuestionResponse>) {
    }

    override fun loadTips(tips: String?) {
        //not implemented yet
    }

    override fun loadAvailablePromo(data: AvailablePromoResponse) {
        //not yet implemented
    }

    override fun loadAddress(data: List<AddressResponse>) {
        //not yet implemented
    }

    /**
     * Sums duration times qty over every chosen item in every group; items (1.0, qty 2) and (0.5,
     * qty 1) give 2.5.
     */
    private fun getDuration(): Double {
        var duration = 0.0
        optionsItems.values.forEach {option ->
           option.data.forEach {
               duration += (it.duration * it.qty)
           }
        }
        return duration
    }

    /**
     * Builds a price request from every chosen item, with qty turned into a Double. The additional
     * ids are the building id first, then 2 when the ladder box is checked. The presenter is asked
     * only when there is a position and at least one item.
     */
    internal fun checkPrice() {
        val items: MutableList<ServiceItemsForm> = ArrayList()

        optionsItems.values.forEach { value ->
            value.data.forEach {
                val o = ServiceItemsForm(it.id, it.qty.toDouble())
                items.add(o)
            }
        }
        val additionalId: MutableList<Int> = ArrayList()
        if (selectedBuilding != null) {
            additionalId.add(selectedBuilding!!.id)
        }
        if (needLadder.isChecked) {
            additionalId.add(2)
        }
        if(position != null && items.isNotEmpty()) {
            val form = PriceCheckForm(
                serviceType.id!!,
                position!!.latitude,
                position!!.longitude,
                items,
                selectedBranch,
                promo.value,
                additionalId
            )
            presenter.checkPrice(form)
        } else {
            // With nothing to price, the fields are filled from a default PriceResponse instead of
            // calling the presenter; setPrice still runs, so promos are reloaded too.
            setPrice(PriceResponse())
        }
    }

    /**
     * Bound by AndroidAnnotations to the view whose id matches the method name. Each check below
     * also tests isValid, so the first failure decides the message shown; for example, a missing
     * position hides any later payment error.
     */
    @Click
    open fun goToConfirm() {
        var isValid = true
        val items: MutableList<ItemExtraConfirm> = ArrayList()
        // Each group becomes one ItemExtraConfirm; a stored entry without a brand id or brand name
        // fails at the !! here.
        optionsItems.entries.forEach { value ->
            val dataList: MutableList<ItemConfirm> = ArrayList()
            value.value.data.forEach {
                dataList.add(ItemConfirm(
                    it.id,
                    it.name,
                    it.duration,
                    it.qty,
                    null
                ))
            }
            items.add(ItemExtraConfirm(
                ItemBrandConfirm(
                    value.value.brand?.id!!,
                    value.value.brand?.brand!!
                ),
                dataList
            ))
        }
        var error = getString(R.string.error_field_completed)
        // Guests take their address text from the map view. If the map has no data, the method
        // returns and nothing is shown from here.
        if(!UserUtil.getInstance(this).isLoggedIn) {
            val guestData = this.mapBoxView.getData()
            if(guestData != null) {
                this.addressName = guestData.addressName
                this.addressDetail = guestData.addressDetail
                if(guestIdentity == null) {
                    error = getString(R.string.error_enter_user_data)
                    isValid = false
                }
            } else {
                return
            }
        }
        if(position == null && isValid) {
            error = getString(R.string.error_enter_address)
            isValid = false
        }
        if(items.isEmpty() && isValid) {
            error = getString(R.string.error_enter_ac_cleaning_item)
            isValid = false
        }
        // A building type is required, while the ladder id 2 is optional and always added after
        // it.
        val additionalId: MutableList<Int> = ArrayList()
        if (selectedBuilding != null) {
            additionalId.add(selectedBuilding!!.id)
        } else if (isValid) {
            error = getString(R.string.error_select_building_type)
            isValid = false
        }
        if (needLadder.isChecked) {
            additionalId.add(2)
        }
        // A schedule counts as complete only when the date, the cleaner list and the branch are
        // all present.
        if((selectedDate.isEmpty() || selectedCleaner.isEmpty() || selectedBranch == null) && isValid) {
            error = getString(R.string.error_select_cleaning_schedule)
            isValid = false
        }
        if(selectedPayment == null && isValid) {
            error = getString(R.string.error_select_payment_method)
            isValid = false
        }

        // These checks run only when a price exists. The minimum is checked against base_price,
        // not grand_total.
        if(priceResponse != null && isValid) {
            if(priceResponse?.base_price!!.toDouble() < serviceType.min!!  &&  isValid) {
                error = String.format(getString(R.string.error_minimum_order), serviceType.minStr)
                isValid = false
            }
            // For payment method id 3, the saldo, taken as 0.0 when null, must cover grand_total.
            if (selectedPayment!!.payment_method_id == 3) {
                if((selectedPayment?.saldo ?: 0.0) < priceResponse?.grand_total!!.toDouble()) {
                    error = String.format(getString(R.string.error_wallet_not_enough), selectedPayment?.formatted_saldo)
                    isValid = false
                }
            }
            // For payment method id 5, the saldo is compared with the summed durationTotal of
            // every confirmed item. A null saldo always fails: saldo 2.0 against totals 1.5 and
            // 1.0, which make 2.5, also fails.
            if(selectedPayment!!.payment_method_id == 5) {
                var duration = 0.0
                items.forEach { i ->
                    i.item.forEach { d ->
                        duration += d.durationTotal
                    }
                }
                val saldo = selectedPayment?.saldo ?: 0.0
                if(selectedPayment?.saldo == null || saldo < duration) {
                    error = String.format(getString(R.string.error_prepaid_not_enough), NumberUtil.formatHourString(saldo))
                    isValid = false
                }
            }
        }

        // addressName and addressDetail come from setDefaultAddress for logged-in users and from
        // the map view for guests; the guest identity fields stay null for logged-in users.
        if(isValid) {
            AcConfirmationActivity_
                .intent(this)
                .acConfirm(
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
                        additionalId,
                        promo.value,
                        selectedPaymentId
                    )
                ).start()
        } else {
            showCustomError(error)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed child screens leave the state as it was.
        if(resultCode == RESULT_OK) {
            val bundle = data?.extras
            when(requestCode) {
                SCHEDULE_CODE -> {
                    if (bundle != null) {
                        val cleaners = bundle.getIntegerArrayList("selectedCleaner")
                        val date = bundle.getString("selectedDate")
                        // getInt yields 0 when the key is missing, so an absent branch becomes 0,
                        // not null.
                        val branch = bundle.getInt("selectedBranch")
                        if (date != null && cleaners != null) {
                            // The returned date uses the same pattern that selectedDate is stored
                            // in; only the displayed copy is reformatted to "dd MMM yyyy HH:mm".
                            val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
                            val dt = DateTime.parse(date, formatter)
                            val formatStr = dt.toString("dd MMM yyyy HH:mm")
                            this.schedule.setValue(formatStr)
                            this.selectedDate = date
                            this.selectedBranch = branch
                            this.selectedCleaner = cleaners
                            checkPrice() //check price after schedule
                        }
                    }
                }
                PAYMENT_METHOD_CODE -> {
                    // When no method comes back, pendingPayment goes unused and the earlier
                    // selection is kept.
                    val paymentMethod = bundle?.getParcelable<PaymentMethodResponse>("paymentMethod")
                    if(paymentMethod != null) {
                        payment.setValue(paymentMethod.name)
                        // The chosen parent entry becomes selectedPayment. Only its display name is
                        // replaced, and the sub-method id is kept separately in selectedPaymentId.
                        selectedPayment = pendingPayment
                        selectedPayment?.payment_method_name = paymentMethod.name
                        selectedPaymentId = paymentMethod.id
                    }
                }
                ADDRESS_CODE -> {
                    val address = bundle?.getParcelable<AddressResponse>("selectedAddress")
                    if (address != null) {
                        // Going through setDefaultAddress reloads the region's service groups, and
                        // that clears the chosen items.
                        setDefaultAddress(address)
                    }
                }
                AC_CLEANING_CODE -> {
                    val item = bundle?.getParcelable<ItemExtraResult>("selectOptionItem")
                    if (item != null) {
                        val idx = bundle!!.getInt("itmIdx")
                        // The result is stored under its brand id, and the row at the returned
                        // index shows the new items. The schedule is dropped because the duration
                        // has changed.
                        optionsItems[item.brand?.id!!] = item
                        val container = serviceCont.getChildAt(idx)
                        (container as OrderItemBoxView).addItem(item.brand!!.brand, item.data)
                        resetSchedule()
                    }
                }
                GUEST_CODE -> {
                    val guest = bundle?.getParcelable<GuestIdentity>("guestIdentity")
                    // The stored identity is replaced even by null, but the box is only updated
                    // when a guest came back.
                    this.guestIdentity = guest
                    if(guest != null) {
                        identity.setValue(guest)
                    }
                }
            }

        }
    }

    override fun setGenericPayment(data: List<PaymentGenericResponse>) {
        //not implemented yet
    }


    /**
     * Builds the building-type dialog the same way as the payment dialog. Picking an entry stores
     * it, shows its name and re-prices, since its id leads the additional ids in checkPrice.
     */
    override fun setBuilding(data: List<Additional>) {
        buildingAdapter = AdditionalAdapter(this, data)
        val header = LayoutInflater
            .from(this)
            .inflate(R.layout.view_popup_header, null)
        val title: FontTextView = header.findViewById(R.id.title)
        val close: ImageView = header.findViewById(R.id.close)

        title.text = getString(R.string.choose_building_type)
        buildingDialog = DialogPlus.newDialog(this)
            .setAdapter(buildingAdapter)
            .setHeader(header)
            .setOnItemClickListener { dialog, item, view, position ->
                if (position >= 0) {
                    selectedBuilding = buildingAdapter.getItem(position) as Additional
                    if (selectedBuilding != null) {
                        buildingDialog?.dismiss()
                        chooseBuilding.setValue(selectedBuilding!!.name!!)
                        checkPrice() //check price after add building
                    }
                }
            }
            .create()

        close.setOnClickListener { v -> buildingDialog?.dismiss() }
    }
}
