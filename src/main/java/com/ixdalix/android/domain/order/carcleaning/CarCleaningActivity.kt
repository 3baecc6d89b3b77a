/*
 * Runs a car-cleaning order form where the user sets a location, wash items, car brand and type, a
 * schedule, a payment method and an optional promo, while the screen keeps a price quote in step
 * with those choices. Each box view opens a picker activity or dialog, and picker results come
 * back through onActivityResult, keyed by the request codes in the companion object. Changes to
 * location or items go through resetSchedule, which clears the chosen slot and reprices through
 * checkPrice. CarCleaningPresenter gets the data requests, and the overridden
 * CarCleaningContract.View methods, such as setPrice, setPayment and setDefaultAddress, take in
 * data. goToConfirm checks the collected state in a fixed order and starts the confirmation screen
 * only when every check passes.
 */
package com.ixdalix.android.domain.order.carcleaning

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
import com.ixdalix.android.domain.order.carcleaning.confirmation.CarConfirmationActivity_
import com.ixdalix.android.domain.order.carcleaning.items.CarWashItemsActivity_
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemExtra
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemTypeExtra
import com.ixdalix.android.domain.order.carcleaning.types.CarWashTypesActivity_
import com.ixdalix.android.domain.order.common.PaymentAdapter
import com.ixdalix.android.domain.order.common.model.GuestIdentity
import com.ixdalix.android.domain.order.common.model.ItemConfirm
import com.ixdalix.android.domain.order.common.model.ItemExtraConfirm
import com.ixdalix.android.domain.order.common.model.ItemResult
import com.ixdalix.android.domain.order.common.model.OrderItemConfirm
import com.ixdalix.android.domain.order.identitas.GuestIdentityActivity_
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData
import com.ixdalix.android.service.local.domain.carbrand.model.CarTypeData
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

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class CarCleaningActivity : BaseActivity(), CarCleaningContract.View {
    /**
     * Must be set before afterView runs. Its id is force-unwrapped in every request, and its min
     * and minStr drive the minimum-order check in goToConfirm.
     */
    lateinit var serviceType: Type

    /**
     * The JvmName gives the generated getter a different JVM name, so it does not clash with
     * Activity.getTitle(), which returns a CharSequence.
     */
    @get:JvmName("getTitle_2")
    lateinit var title: TitleCardBoxView

    lateinit var address: OrderAddressBoxView

    lateinit var schedule: OrderOptionBoxView

    lateinit var carType: OrderOptionBoxView

    lateinit var carWash: OrderItemBoxView

    lateinit var payment: OrderOptionBoxView

    lateinit var promo: OrderPromoBoxView

    lateinit var basePrice: FontTextView

    lateinit var transportPrice: FontTextView

    lateinit var totalPrice: FontTextView

    lateinit var promoPrice: FontTextView

    lateinit var identity: OrderIdentitasBoxView

    lateinit var mapBoxView: MapAutoCompleteView

    lateinit var additionalPrice: FontTextView

    lateinit var additionalContainer: RelativeLayout

    lateinit var discountContainer: RelativeLayout
    /**
     * Built once by inputPromo during loadData. It is reused for every promo attempt.
     */
    var promoDialog: DialogPlus? = null
    private lateinit var paymentAdapter: PaymentAdapter
    private var paymentDialog: DialogPlus? = null
    /**
     * Only setDefaultAddress sets addressId. addressName and addressDetail also come from the map
     * view's data when goToConfirm runs for a guest.
     */
    private var addressId: Int? = null
    private var addressName: String? = null
    private var addressDetail: String? = null
    /**
     * The point used for pricing, scheduling and the promo check. While it is null, checkPrice
     * shows an empty quote and goToSchedule refuses to open.
     */
    private var position: LatLng? = null
    /**
     * An empty string means no slot is chosen. resetSchedule restores this value, and goToConfirm
     * rejects it.
     */
    private var selectedDate = ""
    /**
     * The branch that comes with the schedule result. It is sent in every price request, where it
     * is null until a slot is picked, and the promo check and confirmation require it.
     */
    private var selectedBranch: Int? = null
    private var selectedCleaner: MutableList<Int> = ArrayList()
    /**
     * The chosen wash items. Their ids and qty make up the price request, and duration times qty
     * sums to the length that is sent to the schedule picker.
     */
    private var selectItems: MutableList<ItemResult> = ArrayList()
    private var guestIdentity: GuestIdentity? = null

    /**
     * The last quote passed to setPrice. The promo form, the minimum-order check, the balance
     * checks and the confirmation payload all read it.
     */
    private var priceResponse: PriceResponse? = null
    private var selectedPayment: PaymentResponse? = null
    /**
     * Set only when the picked payment has children and a specific method comes back from
     * PaymentMethodActivity. Picking a payment without children clears it.
     */
    private var selectedPaymentId: String? = null
    /**
     * Brand and type from the car-type picker. The value is handed back to that picker as itemFill
     * when it opens again.
     */
    private var selectedType: ItemTypeExtra? = null

    private var carTypes: MutableList<CarTypeData> = ArrayList()
    private var carBrands: MutableList<CarBrandData> = ArrayList()
    private var carItems: MutableList<ServiceItemResponse> = ArrayList()

    private lateinit var presenter: CarCleaningPresenter

    /**
     * Wires each box to its picker or dialog, then builds the presenter and loads data.
     * serviceType and the bound views must already be set when this runs.
     */
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_order))

        // When serviceType.name is null, the title card is left unset.
        serviceType.name?.let { title.setValue(it, UIUtil.getTypeIcon(serviceType.code)) }

        address.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                AddressListActivity_.intent(this@CarCleaningActivity).startForResult(ADDRESS_CODE)
            }
        })

        schedule.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })

        carType.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToInformations()
            }
        })

        carWash.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToItems()
            }
        })

        carWash.setDeleteListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                // Removes every selected item whose id equals the passed value. Schedule is
                // cleared and price recomputed.
                selectItems = selectItems.filter { s -> s.id != pos }.toMutableList()
                resetSchedule()
            }
        })

        payment.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // paymentDialog stays null until setPayment has run, so a tap before then does
                // nothing.
                paymentDialog?.show()
            }
        })

        promo.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // A promo can only be checked once a location, a price and a branch exist, because
                // CheckPromoForm uses base_price, the branch and the coordinates.
                if (position == null || priceResponse == null || selectedBranch == null) {
                    this@CarCleaningActivity.showCustomError(getString(R.string.error_enter_address_and_item))
                } else {
                    // The dialog's finish button sends a CheckPromoForm built from the same three
                    // values this guard checks.
                    promoDialog?.show()
                }
            }
        })

        promo.setRemoveListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // Reprices so the quote follows whatever promo.value the box holds after removal.
                checkPrice()
            }
        })

        identity.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // Passes the current identity, which may be null, so the guest form can be edited.
                // The result returns under GUEST_CODE.
                GuestIdentityActivity_.intent(this@CarCleaningActivity).identity(guestIdentity)
                        .startForResult(GUEST_CODE)
            }
        })

        // The presenter must exist before loadData, because loadData calls presenter.initData
        // straight away.
        presenter = CarCleaningPresenter(this@CarCleaningActivity, CarCleaningInteractor(this@CarCleaningActivity))
        loadData()
    }

    /**
     * A new location or item list can make the chosen slot, branch and cleaners invalid, so all
     * three are cleared. The price is then fetched again with no branch, which also blocks the
     * promo check until a new slot is picked.
     */
    private fun resetSchedule() {
        schedule.reset()
        selectedDate = ""
        selectedBranch = null
        selectedCleaner = ArrayList()
        checkPrice()
    }

    private fun goToItems() {
        CarWashItemsActivity_
                .intent(this)
                .serviceItem(ServiceItemExtra(response = carItems))
                .extraItems(ItemExtraResult(data = selectItems))
                .startForResult(CAR_WASH_OPTION_CODE)
    }

    private fun goToInformations() {
        CarWashTypesActivity_
                .intent(this)
                .itemExtra(ItemExtra(types = carTypes, brand = carBrands))
                .itemFill(selectedType)
                .startForResult(CAR_TYPE_CODE)
    }

    /**
     * Total of duration × qty over the items. For example, items of 1.5 × 2 and 0.5 × 1 give 3.5,
     * and an empty list gives 0.0, which goToSchedule rejects.
     */
    private fun getDuration(): Double {
        return selectItems.sumOf { s -> (s.duration * s.qty) }
    }

    /**
     * Stores the quote and fills the price labels. It is also called with a default-constructed
     * PriceResponse, so priceResponse can be non-null without a server quote.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp
        basePrice.text = resp.formatted_base_price
        transportPrice.text = resp.formatted_transport_fee
        totalPrice.text = resp.formatted_grand_total
        // The extra-charge row is shown unless the raw additional_prices string is exactly "0".
        if (resp.additional_prices != "0") {
            additionalPrice.text = resp.formatted_additional_prices
            additionalContainer.visibility = View.VISIBLE
        } else {
            additionalContainer.visibility = View.GONE
        }
    }

    override fun setCarInformations(types: MutableList<CarTypeData>, brands: MutableList<CarBrandData>) {
        carTypes = types
        carBrands = brands
    }

    override fun setCarItems(items: MutableList<ServiceItemResponse>) {
        carItems = items
    }

    /**
     * Turns each selected item into a ServiceItemsForm of id and qty, then either clears the quote
     * locally or asks the presenter for a new one.
     */
    internal fun checkPrice() {
        var forms: MutableList<ServiceItemsForm> = ArrayList()
        selectItems.forEach { s ->
            forms.add(ServiceItemsForm(s.id, s.qty.toDouble()))
        }

        // No location or no items means there is nothing to price. The labels are reset from an
        // empty response and no request is made.
        if (position == null || forms.isEmpty()) {
            setPrice(PriceResponse())
        } else {
            // selectedBranch may be null here, before a schedule is chosen. promo.value carries
            // any applied voucher, so the quote includes the discount.
            presenter.checkPrice(PriceCheckForm(serviceType.id!!, position!!.latitude, position!!.longitude, forms, selectedBranch, promo.value))
        }
    }

    /**
     * Called with the available payments. It builds the adapter and the bottom dialog that the
     * payment box opens.
     */
    override fun setPayment(payments: MutableList<PaymentResponse>) {
        paymentAdapter = PaymentAdapter(this, payments)
        val inflater = LayoutInflater.from(this)
        val header = inflater.inflate(R.layout.view_popup_header, null)

        val title: FontTextView = header.findViewById(R.id.title)
        title.text = getString(R.string.label_set_payment_method)
        val closeButton: ImageView = header.findViewById(R.id.close)

        // init popup
        paymentDialog = DialogPlus
                .newDialog(this)
                .setAdapter(paymentAdapter)
                .setHeader(header)
                .setOnItemClickListener { _, _, _, i: Int ->
                    if (i >= 0) {
                        // Negative positions are ignored; these come from taps outside the list
                        // rows, such as the header.
                        selectedPayment = paymentAdapter.getItem(i) as PaymentResponse?
                        if (selectedPayment != null) {
                            paymentDialog?.dismiss()
                            // A payment with children needs a specific method from
                            // PaymentMethodActivity. The choice is only complete once that result
                            // sets selectedPaymentId.
                            if (selectedPayment?.child!!) {
                                PaymentMethodActivity_.intent(this@CarCleaningActivity).startForResult(PAYMENT_METHOD_CODE)
                            } else {
                                // A payment without children needs no sub-method, so any earlier
                                // sub-method id is dropped.
                                selectedPaymentId = null
                                payment.setValue(selectedPayment?.payment_method_name!!)
                            }
                        }
                    }
                }
                .create()

        closeButton.setOnClickListener {
            paymentDialog?.dismiss()
        }
    }

    override fun errorInit() {
        // Shows a generic error and closes the screen once the dialog is dismissed.
        showCustomError(getString(R.string.error_system_message), object : DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    override fun loadAddress(data: MutableList<AddressResponse>) {

    }

    /**
     * Applies a saved address as the order location. It is used both for the presenter's default
     * and for a pick from the address list.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        position = LatLng(data.latitude, data.longitude)
        addressDetail = data.detail
        addressName = data.name_google
        addressId = data.id

        address.setValue(data.name, data.name_google, data.detail)
        // The location changed, so the old slot is cleared and the price is checked again.
        resetSchedule()
        // Services are fetched again for the address's region_id.
        presenter.getServices(serviceType.id!!, data.region_id)
    }

    override fun loadInfo(data: InsuranceInfoResponse) {

    }

    override fun loadAvailablePromo(data: AvailablePromoResponse) {

    }

    override fun loadTips(tips: String?) {
    }

    override fun setGenericPayment(data: MutableList<PaymentGenericResponse>) {

    }

    /**
     * Asks for the service's initial data, then sets up the location input. Logged-in users get
     * the saved-address box and presenter.onCreate. Guests get the map and the identity box.
     */
    fun loadData() {
        presenter.initData(serviceType.id!!)
        if (UserUtil.getInstance(this).isLoggedIn()) {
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
                    // Every map move replaces position and clears the schedule, which reprices
                    // through resetSchedule.
                    position = pos
                    resetSchedule()
                }

            })

            mapBoxView.setTouchListener(object : WorkaroundMapFragment.OnTouchListener {
                override fun onTouch() {
                    val mScrollView =
                            findViewById<View>(R.id.container) as ScrollView //parent scrollview in xml
                    // Stops the parent ScrollView from taking touch events while the map is being
                    // dragged, so map gestures are not read as scrolls.
                    mScrollView.requestDisallowInterceptTouchEvent(true)
                }
            })
        }

        // The promo dialog is built in both cases, because the promo box is available to guests as
        // well.
        inputPromo()
    }

    /**
     * Builds the promo dialog with a header close button and an input form. The promo box's
     * listener shows it later.
     */
    private fun inputPromo() {
        val inflater = LayoutInflater.from(this)
        val header = inflater.inflate(R.layout.view_popup_header, null)
        val closeButton: ImageView = header.findViewById(R.id.close)

        val footerInflater = LayoutInflater.from(this)
        val formFooter = footerInflater.inflate(R.layout.view_input_promo, null)
        val actionButton: FancyButton = formFooter.findViewById(R.id.finish)
        val inputForm: TextInputLayout = formFooter.findViewById(R.id.promo_field)

        // init popup
        promoDialog = DialogPlus.newDialog(this)
                .setHeader(header)
                .setContentHolder(ViewHolder(formFooter))
                .create()

        closeButton.setOnClickListener {
            // Closing the dialog also reprices, so the labels match the current promo box.
            checkPrice()
            promoDialog?.dismiss()
        }

        actionButton.setOnClickListener {
            val editText = inputForm.editText
            val input = editText?.text.toString()

            // An empty code is rejected locally, and no request is sent.
            if (input.isEmpty()) {
                inputForm.error = getString(R.string.error_field_required)
                inputForm.requestFocus()
            } else {
                inputForm.error = null
                // The force-unwraps rely on the promo box's guard. The dialog only opens once
                // position, priceResponse and selectedBranch are all set.
                val data = CheckPromoForm(serviceType.id!!, input, priceResponse?.base_price!!, selectedBranch!!, position!!.latitude, position!!.longitude)
                presenter.checkPromo(data, object : RequestCallback {
                    override fun onError(msg: String, code: Int) {
                        // A server error is shown on the input itself, and the dialog stays open
                        // for another try.
                        inputForm.error = msg
                        inputForm.requestFocus()
                    }

                    override fun onSuccess(response: BaseResponse<*>) {
                        val data = response.data as PromoResponse
                        // The voucher is stored in the promo box first, so the checkPrice that
                        // follows sends it as promo.value and the quote includes the discount.
                        promo.setValue(data.voucher_name, data.formatted_discount, data.voucher_code)
                        checkPrice()
                        promoDialog?.dismiss()
                    }
                })


            }
        }
    }

    private fun goToSchedule() {
        // A schedule needs both a location and a positive total duration, since both go into
        // ScheduleData.
        if (position == null || getDuration() <= 0.0) {
            showCustomError(getString(R.string.error_enter_address_and_item))
        } else {
            val data = ScheduleData(
                    serviceId = serviceType.id!!,
                    duration = getDuration(),
                    latitude = position!!.latitude,
                    longitude = position!!.longitude
            )
            ScheduleActivity_.intent(this).data(data).startForResult(SCHEDULE_CODE)
        }
    }

    /**
     * Each request code maps to one branch, and picked is reused across them, so only one branch
     * runs per call. Results without RESULT_OK leave every selection unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        var picked: Any? = null
        if (resultCode == Activity.RESULT_OK) {
            val extras = intent?.extras
            if (requestCode == SCHEDULE_CODE) {
                if (extras != null) {
                    val newSelectedCleaner = extras.getIntegerArrayList("selectedCleaner")
                    val newSelectedDate = extras.getString("selectedDate")
                    val newSelectedBranch = extras.getInt("selectedBranch")
                    if (newSelectedDate != null && newSelectedCleaner != null) {
                        // The picker returns "yyyy-MM-dd HH:mm". The box shows it re-formatted as
                        // "dd MMM yyyy HH:mm", while the raw string is kept in selectedDate for
                        // the order.
                        val dt = DateTime.parse(newSelectedDate, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
                        val display = dt.toString("dd MMM yyyy HH:mm")
                        schedule.setValue(display)
                        selectedBranch = newSelectedBranch
                        selectedDate = newSelectedDate
                        selectedCleaner = newSelectedCleaner

                        // The branch now known from the schedule is sent in a new price request.
                        checkPrice()
                    }
                }
            } else if (requestCode == PAYMENT_METHOD_CODE) {
                extras?.getParcelable<PaymentMethodResponse>("paymentMethod")?.also { picked = it }
                if (picked != null) {
                    val data = picked as PaymentMethodResponse
                    payment.setValue(data.name)
                    // The method's name is written into the selected payment, so the confirmation
                    // payload carries the specific method's name.
                    selectedPayment?.payment_method_name = data.name
                    selectedPaymentId = data.id
                }
            } else if (requestCode == ADDRESS_CODE) {
                extras?.getParcelable<AddressResponse>("selectedAddress")?.also { picked = it }
                if (picked != null) {
                    val data = picked as AddressResponse
                    setDefaultAddress(data)
                }
            } else if (requestCode == CAR_WASH_OPTION_CODE) {
                extras?.getParcelableArrayList<ItemResult>("selectOptionItem")?.also { picked = it }
                if (picked != null) {
                    // The list is copied before use. The label counts the items, so 3 items give
                    // "3 Item". The schedule is reset because the total duration changed.
                    val data = (picked as MutableList<ItemResult>).toMutableList()
                    carWash.addItem(String.format("%s Item", data.size), data.toList())
                    selectItems = data
                    resetSchedule()
                }
            } else if (requestCode == CAR_TYPE_CODE) {
                extras?.getParcelable<ItemTypeExtra>("selectOptionItem")?.also { picked = it }
                if (picked != null) {
                    val data = picked as ItemTypeExtra
                    selectedType = data
                    carType.setValue(data.brand, data.type)
                }
            } else if (requestCode == GUEST_CODE) {
                extras?.getParcelable<GuestIdentity>("guestIdentity")?.also { picked = it }
                // Assigned even when absent, so a result without an identity clears any earlier
                // guest data.
                guestIdentity = picked as GuestIdentity?
                if (picked != null) {
                    identity.setValue(guestIdentity!!)
                }
            }
        }
    }

    /**
     * Builds one ItemExtraConfirm per selected item, each wrapping a single ItemConfirm. It then
     * runs the checks in order, and each later check runs only while logicValid is still true, so
     * the first failure's message is shown.
     */
    fun goToConfirm() {
        var items: MutableList<ItemExtraConfirm> = ArrayList()
        selectItems.forEach { s ->
            var tmp: MutableList<ItemConfirm> = ArrayList()
            tmp.add(ItemConfirm(s.id, s.name, s.duration, s.qty, null))
            items.add(ItemExtraConfirm(null, tmp))
        }

        var logicValid = true
        var validResult = getString(R.string.error_field_completed)

        if (!UserUtil.getInstance(this).isLoggedIn()) {
            // For guests, a map view without data makes the method return before any check or
            // navigation.
            val data = mapBoxView.data ?: return
            addressName = data.addressName
            addressDetail = data.addressDetail

            if (guestIdentity == null) {
                validResult = getString(R.string.error_enter_user_data)
                logicValid = false
            }
        }
        if (position == null && logicValid) {
            validResult = getString(R.string.error_enter_address)
            logicValid = false
        }
        if (items.isEmpty() && logicValid) {
            validResult = getString(R.string.error_enter_car_wash_item)
            logicValid = false
        }
        if (selectedType == null && logicValid) {
            validResult = getString(R.string.error_enter_car_information)
            logicValid = false
        }
        if ((selectedDate.isEmpty() || selectedCleaner.isEmpty() || selectedBranch == null) && logicValid) {
            validResult = getString(R.string.error_select_cleaning_schedule)
            logicValid = false
        }
        if ((selectedPayment == null || (selectedPayment?.child == true && selectedPaymentId == null)) && logicValid) {
            validResult = getString(R.string.error_select_payment_method)
            logicValid = false
        }
        // Inside this block the checks do not test logicValid. A later failure here replaces an
        // earlier message: a base_price below serviceType.min followed by a low balance shows only
        // the balance error.
        if (priceResponse != null && logicValid) {
            if (priceResponse?.base_price!!.toDouble() < serviceType.min!!) {
                validResult = String.format(getString(R.string.error_minimum_order), serviceType.minStr)
                logicValid = false
            }
            // For payment_method_id 3, saldo must cover grand_total. A missing saldo counts as
            // 0.0, so any positive total fails.
            if (selectedPayment?.payment_method_id!! == 3) {
                val saldo = selectedPayment?.saldo ?: 0.0
                if (saldo < priceResponse?.grand_total!!.toDouble()) {
                    validResult = String.format(getString(R.string.error_wallet_not_enough), selectedPayment?.formatted_saldo)
                    logicValid = false
                }
            }
            // For payment_method_id 5, saldo is compared with the sum of every item's
            // durationTotal, and the message formats saldo through NumberUtil.formatHourString.
            if (selectedPayment?.payment_method_id!! == 5) {
                var duration = 0.0
                items.forEach { s ->
                    s.item.forEach { j->
                        duration += j.durationTotal
                    }
                }
                val saldo = selectedPayment?.saldo ?: 0.0
                if (saldo < duration) {
                    validResult = String.format(getString(R.string.error_prepaid_not_enough), NumberUtil.formatHourString(saldo))
                    logicValid = false
                }
            }
        }

        // All checks passed, so the collected state is bundled into an OrderItemConfirm and the
        // confirmation screen is started.
        if (logicValid) {
            CarConfirmationActivity_.intent(this).carConfirm(OrderItemConfirm(
                    serviceType.id!!, serviceType.name!!, guestIdentity?.fullName, guestIdentity?.phoneNo,
                    guestIdentity?.email, addressId, addressName!!, addressDetail!!, position?.latitude!!,
                    position?.longitude!!, selectedDate, selectedCleaner, priceResponse!!, items, selectedPayment!!,
                    selectedBranch!!, null, promo.value, selectedPaymentId, selectedType?.type,
                    selectedType?.brand
            )).start()
        } else {
            showCustomError(validResult)
        }
    }

    /**
     * Request codes for startForResult. Each must be distinct, because onActivityResult picks its
     * branch by this value alone.
     */
    companion object {
        val SCHEDULE_CODE = 1
        val PAYMENT_METHOD_CODE = 2
        val CAR_WASH_OPTION_CODE = 3
        val CAR_TYPE_CODE = 4
        val ADDRESS_CODE = 5
        val GUEST_CODE = 6
    }
}
