/*
 * Collects the inputs for a move-in cleaning order on one screen and passes them, once checked, to
 * the confirmation screen. afterView wires each option box to a dialog or to an activity started
 * for result, then creates the presenter and calls loadData. The presenter calls back into
 * setPayment, setDuration, setDefaultAddress, setPrice or errorInit. Logged-in users pick a saved
 * address, while guests drop a map pin and enter their identity. Position and duration drive
 * pricing: changing either one clears the schedule and asks for a new price through checkPrice,
 * and next checks the fields in a fixed order before it builds MoveInConfirm.
 */
package com.ixdalix.android.domain.order.moveincleaning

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
import com.ixdalix.android.common.PositionCallback
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.MapAutoCompleteView
import com.ixdalix.android.common.view.OrderAddressBoxView
import com.ixdalix.android.common.view.OrderIdentitasBoxView
import com.ixdalix.android.common.view.OrderOptionBoxView
import com.ixdalix.android.common.view.TitleCardBoxView
import com.ixdalix.android.common.view.WorkaroundMapFragment
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.order.common.DurationAdapter
import com.ixdalix.android.domain.order.common.PaymentAdapter
import com.ixdalix.android.domain.order.common.model.GuestIdentity
import com.ixdalix.android.domain.order.identitas.GuestIdentityActivity_
import com.ixdalix.android.domain.order.moveincleaning.confirmation.MoveConfirmationActivity_
import com.ixdalix.android.domain.order.moveincleaning.model.MoveInConfirm
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.order.ServiceItemsForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDuration
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentMethodResponse
import com.ixdalix.android.util.KeyboardUtil
import com.ixdalix.android.util.UIUtil
import com.ixdalix.android.util.UserUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import mehdi.sakout.fancybuttons.FancyButton
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_move_cleaning)
open class MoveCleaningActivity : BaseActivity(), MoveCleaningContract.View {

    /**
     * This is read for id, name, code, min and minStr, and id is unwrapped with !! in every
     * presenter call, so the extra must carry an id.
     */
    @Extra
    lateinit var serviceType: Type

    @ViewById
    lateinit var title: TitleCardBoxView

    @ViewById
    lateinit var address: OrderAddressBoxView

    /**
     * The floor-size box. Tapping it opens luasDialog, and it shows the accepted value with an m²
     * suffix.
     */
    @ViewById
    lateinit var luas: OrderOptionBoxView

    @ViewById
    lateinit var schedule: OrderOptionBoxView

    @ViewById
    lateinit var payment: OrderOptionBoxView

    @ViewById
    lateinit var basePrice: FontTextView

    @ViewById
    lateinit var discountContainer: RelativeLayout

    @ViewById
    lateinit var promoPrice: FontTextView

    @ViewById
    lateinit var transportPrice: FontTextView

    @ViewById
    lateinit var totalPrice: FontTextView

    @ViewById
    lateinit var duration: OrderOptionBoxView

    /**
     * The map picker is shown only to guests, and its position callback is the guest's source of
     * position.
     */
    @ViewById
    lateinit var mapBoxView: MapAutoCompleteView

    @ViewById
    lateinit var identity: OrderIdentitasBoxView

    /**
     * Holds the "yyyy-MM-dd HH:mm" string returned by the schedule screen. Empty means no
     * schedule, and resetSchedule clears it back to empty.
     */
    private var selectedDate: String = ""
    /**
     * Cleaner ids returned by the schedule screen. An empty list counts as no schedule in next.
     */
    private var selectedCleaner: MutableList<Int> = ArrayList()
    private var selectedBranch: Int? = null
    /**
     * The top-level payment choice. When its child flag is true, next also requires
     * selectedPaymentId, which only the payment-method screen sets.
     */
    private var selectedPayment: PaymentResponse? = null
    private var selectedPaymentId: String? = null
    /**
     * Both checkPrice and goToSchedule need this value together with position.
     */
    private var selectedDuration: PriceDuration? = null
    /**
     * Holds the text accepted by the luas dialog, always a number of at least 100. It stays empty
     * until that dialog is submitted.
     */
    private var floorSize: String = ""
    private var notes: String = ""

    private var durationAdapter: DurationAdapter? = null
    private var paymentAdapter: PaymentAdapter? = null

    /**
     * These stay null until their builders run, and the box listeners call show through ?., so a
     * tap before then does nothing.
     */
    private var durationDialog: DialogPlus? = null
    private var promoDialog: DialogPlus? = null
    private var paymentDialog: DialogPlus? = null
    private var luasDialog: DialogPlus? = null
    private var position: LatLng? = null
    /**
     * Holds the latest price from setPrice. resetSchedule does not clear it, so it is replaced
     * only when the next setPrice arrives.
     */
    private var priceResponse: PriceResponse? = null
    /**
     * For logged-in users these come from setDefaultAddress. For guests, next copies them from the
     * map box.
     */
    private var addressName: String? = null
    private var addressDetail: String? = null

    private var guestIdentity: GuestIdentity? = null
    /**
     * This is set only from a saved address, so it stays null for guests.
     */
    private var addressId: Int? = null

    private lateinit var presenter: MoveCleaningPresenter

    /**
     * The box listeners reach the dialogs through nullable fields, so they can be set up before
     * the dialogs exist.
     */
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_order))

        serviceType.name?.let {
            title.setValue(it, UIUtil.getTypeIcon(serviceType.code))
        }

        address.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // The result comes back under ADDRESS_CODE and is handled by setDefaultAddress.
                AddressListActivity_.intent(this@MoveCleaningActivity).startForResult(ADDRESS_CODE)
            }
        })

        schedule.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })

        payment.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                paymentDialog?.show()
            }
        })

        duration.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                durationDialog?.show()
            }
        })

        identity.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // Passes the current guestIdentity, which is null on the first visit, and the
                // result returns under GUEST_CODE.
                GuestIdentityActivity_.intent(this@MoveCleaningActivity)
                        .identity(guestIdentity).startForResult(GUEST_CODE)
            }
        })

        luas.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                luasDialog?.show()
            }
        })

        // This must come before loadData, because loadData calls the presenter and the field is
        // lateinit.
        presenter = MoveCleaningPresenter(this, MoveCleaningInteractor(this))

        loadData()
    }

    /**
     * A slot picked for an earlier position or duration may no longer apply, so the schedule is
     * cleared. The price is then requested again with selectedBranch set to null.
     */
    private fun resetSchedule() {
        schedule.reset()

        selectedDate = ""
        selectedBranch = null
        selectedCleaner = ArrayList()

        checkPrice()
    }

    /**
     * The initial data is requested for both user kinds. Only logged-in users also trigger
     * presenter.onCreate and see the saved-address box.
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
            address.visibility = View.GONE
            mapBoxView.visibility = View.VISIBLE

            mapBoxView.setPositionCallback(object : PositionCallback {
                override fun OnPositionUpdated(pos: LatLng) {
                    // Every pin move overwrites position and clears any chosen schedule.
                    position = pos
                    resetSchedule()
                }
            })

            mapBoxView.setTouchListener(object : WorkaroundMapFragment.OnTouchListener {
                override fun onTouch() {
                    // Keep the scroll view from taking over gestures on the map
                    findViewById<ScrollView>(R.id.container).requestDisallowInterceptTouchEvent(true)
                }
            })
        }

        // The floor-size dialog is built for both logged-in users and guests.
        inputLuas()
    }

    private fun goToSchedule() {
        // ScheduleData needs the service id, the duration and the coordinates. If either value is
        // missing, the duration error is shown, even when only the position is missing.
        if (position != null && selectedDuration != null) {
            val data = ScheduleData(
                    serviceType.id!!,
                    selectedDuration!!.duration!!,
                    position!!.latitude,
                    position!!.longitude)
            ScheduleActivity_.intent(this).data(data).startForResult(SCHEDULE_CODE)
        } else {
            showCustomError(getString(R.string.error_enter_order_est_duration))
        }
    }

    /**
     * Rebuilds the payment dialog from the presenter's list and replaces any earlier one.
     */
    override fun setPayment(payments: List<PaymentResponse>) {
        paymentAdapter = PaymentAdapter(this, payments)

        val headerView = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        headerView.findViewById<FontTextView>(R.id.title)
                .text = getString(R.string.label_set_payment_method)
        val close = headerView.findViewById<ImageView>(R.id.close)
        paymentDialog = DialogPlus.newDialog(this)
                .setAdapter(paymentAdapter!!)
                .setHeader(headerView)
                .setOnItemClickListener { _, _, _, position ->
                    if (position >= 0) {
                        selectedPayment = paymentAdapter!!.getItem(position) as PaymentResponse?
                        selectedPaymentId = null
                        selectedPayment?.let {
                            paymentDialog?.dismiss()

                            // When child is false, the name is shown right away. When it is true,
                            // the payment-method screen must return a method. If the user cancels
                            // there, selectedPaymentId stays null and next rejects the order.
                            if (!selectedPayment!!.child!!) {
                                payment.setValue(selectedPayment!!.payment_method_name!!)
                            } else {
                                PaymentMethodActivity_.intent(this).startForResult(PAYMENT_METHOD_CODE)
                            }
                        }
                    }
                }
                .create()

        close.setOnClickListener { paymentDialog?.dismiss() }
    }

    /**
     * Builds the floor-size and notes dialog once, and its submit button is the only place that
     * sets floorSize and notes.
     */
    private fun inputLuas() {
        val headerView = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        headerView.findViewById<FontTextView>(R.id.title)
                .text = getString(R.string.label_set_luas)
        val close = headerView.findViewById<ImageView>(R.id.close)

        val contentView = LayoutInflater.from(this).inflate(R.layout.view_input_luas_lantai, null)
        val submit = contentView.findViewById<FancyButton>(R.id.finish)
        val luasBangunanField = contentView.findViewById<TextInputLayout>(R.id.luas_bangunan_field)
        val notesField = contentView.findViewById<TextInputLayout>(R.id.note_field)
        val luasBangunanInput = luasBangunanField.editText
        val noteInput = notesField.editText

        luasBangunanInput?.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // The hint is filled with 100 and "m²" only while the field has focus, and it is
                // cleared when focus leaves.
                luasBangunanInput.hint = String.format(getString(R.string.luas_lantai_hint), 100, "m²")
            } else {
                luasBangunanInput.hint = ""
            }

        }

        // Returning true consumes the action, so the keyboard action moves focus to the notes
        // field.
        luasBangunanInput?.setOnEditorActionListener { v, actionId, event ->
            notesField.requestFocus()
            true
        }

        noteInput?.setOnEditorActionListener { v, actionId, event ->
            KeyboardUtil.hideKeyboard(this@MoveCleaningActivity, v)
            true
        }

        luasDialog = DialogPlus.newDialog(this)
                .setHeader(headerView)
                .setContentHolder(ViewHolder(contentView))
                .create()

        close.setOnClickListener { luasDialog?.dismiss() }
        submit.setOnClickListener {
            // Floor size is required and must be at least 100
            if (luasBangunanInput?.text.toString().let {
                        // floorSize is assigned only after the check passes, so a rejected value
                        // is not kept.
                        (it.toDoubleOrNull() ?: 0.0) < 100
                    }) {
                luasBangunanField.error = String.format(getString(R.string.label_error_minim_move_in), 100)
                luasBangunanField.requestFocus()

                return@setOnClickListener
            }

            // Notes fall back to an empty string when the field is empty.
            notes = if (noteInput?.text.toString().isEmpty()) "" else noteInput?.text.toString()
            // The text is stored as typed, so "150" is kept as "150" and the box shows "150m²".
            floorSize = luasBangunanInput?.text.toString()
            luas.setValue(String.format("%sm²", floorSize))
            luasDialog?.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored, so the earlier selections stay in place.
        if (resultCode == Activity.RESULT_OK) {
            val extras = data?.extras
            when (requestCode) {
                SCHEDULE_CODE -> {
                    extras?.let {
                        val selectedCleaner = it.getIntegerArrayList("selectedCleaner")
                        val selectedDateValue = it.getString("selectedDate")
                        // getInt returns 0 when the key is missing, so selectedBranch becomes 0
                        // rather than null in that case.
                        val selectedBranchValue = it.getInt("selectedBranch")

                        // The schedule is taken only when both the date and the cleaners are
                        // present. Otherwise the previous state stays.
                        if (selectedDateValue != null && selectedCleaner != null) {
                            // parse throws if the string does not match the pattern. The box shows
                            // the "dd MMM yyyy HH:mm" form, while selectedDate keeps the original
                            // string for the order.
                            val dateTime = DateTime.parse(selectedDateValue, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
                            schedule.setValue(dateTime.toString("dd MMM yyyy HH:mm"))

                            selectedDate = selectedDateValue
                            selectedBranch = selectedBranchValue
                            selectedCleaner.let { cleaner ->
                                this.selectedCleaner = cleaner
                            }

                            // The price is requested again now that selectedBranch is set.
                            checkPrice()
                        }
                    }
                }
                PAYMENT_METHOD_CODE -> {
                    val selectedPayment = extras?.getParcelable<PaymentMethodResponse>("paymentMethod")

                    if (selectedPayment != null) {
                        payment.setValue(selectedPayment.name)
                        // The parent entry takes the child's name, so the chosen method's name
                        // travels with selectedPayment into the confirmation.
                        this@MoveCleaningActivity.selectedPayment?.payment_method_name = selectedPayment.name
                        selectedPaymentId = selectedPayment.id
                    }
                }
                ADDRESS_CODE -> {
                    val address = extras?.getParcelable<AddressResponse>("selectedAddress")

                    // setDefaultAddress also requests durations and resets the schedule.
                    address?.let { it ->
                        setDefaultAddress(it)
                    }
                }
                GUEST_CODE -> {
                    // This is assigned even when the extra is missing, which leaves guestIdentity
                    // null and the box unchanged.
                    this@MoveCleaningActivity.guestIdentity = extras?.getParcelable("guestIdentity")
                    guestIdentity?.let {
                        identity.setValue(it)
                    }
                }
            }
        }
    }

    /**
     * The screen closes once the error dialog is dismissed.
     */
    override fun errorInit() {
        showCustomError(getString(R.string.error_system_message), object : DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    /**
     * Each check shows its own message and returns at the first failure, in this order: guest
     * data, position, duration, floor size, schedule, payment, price, minimum order.
     */
    @Click
    fun next() {
        if (!UserUtil.getInstance(this).isLoggedIn) {
            // When the map box has no data, the guest's tap returns without any message.
            mapBoxView.data?.let {
                addressName = it.addressName
                addressDetail = it.addressDetail

                if (guestIdentity == null) {
                    showCustomError(getString(R.string.error_enter_user_data))
                    return
                }
            } ?: return
        }

        if (position == null) {
            showCustomError(getString(R.string.error_enter_address))
            return
        }

        if (selectedDuration == null) {
            showCustomError(getString(R.string.error_enter_order_duration))
            return
        }

        if (floorSize.isEmpty()) {
            showCustomError(getString(R.string.error_enter_floor_size))
            return
        }

        if (selectedDate.isEmpty() || selectedCleaner.isEmpty() || selectedBranch == null) {
            showCustomError(getString(R.string.error_select_cleaning_schedule))
            return
        }

        // For example, choosing a child method and then cancelling its screen leaves
        // selectedPaymentId null, so this check fails.
        if ((selectedPayment == null || (selectedPayment?.child == true && selectedPaymentId == null))) {
            showCustomError(getString(R.string.error_select_payment_method))
            return
        }

        // A price must have been received before the order can go on. The minimum-order rule
        // compares the base price with serviceType.min.
        if (priceResponse == null) {
            // A price is requested so that a later tap can succeed. This tap still stops with the
            // system error.
            checkPrice()
            showCustomError(getString(R.string.error_system_message))
            return
        }

        // base_price is converted to a double. For example, a base price of 150000 against a min
        // of 200000 shows the minimum-order error with minStr.
        if (priceResponse!!.base_price!!.toDouble() < serviceType.min!!) {
            showCustomError(String.format(getString(R.string.error_minimum_order), serviceType.minStr))
            return
        }

        // For logged-in users the guest fields are null and addressId is set. For guests it is the
        // other way round.
        MoveConfirmationActivity_.intent(this)
                .confirm(MoveInConfirm(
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
                        selectedBranch!!,
                        selectedDate,
                        selectedCleaner,
                        priceResponse!!,
                        selectedPayment!!,
                        selectedDuration!!,
                        floorSize,
                        notes,
                        null,
                        selectedPaymentId))
                .start()
    }

    /**
     * Runs from the presenter or from an ADDRESS_CODE result, and it replaces the position, the
     * address fields and the box contents.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        position = LatLng(data.latitude, data.longitude)
        addressDetail = data.detail
        addressName = data.name_google
        addressId = data.id

        address.setValue(data.name, data.name_google, data.detail)

        // Durations are requested for the address's region. selectedDuration is not cleared, so
        // the resetSchedule that follows still prices with any earlier duration.
        presenter.getDuration(serviceType.id!!, data.region_id)
        resetSchedule()
    }

    private fun checkPrice() {
        // Does nothing until both position and duration are set, so no price exists before then.
        if (position != null && selectedDuration != null) {
            val service = ArrayList<ServiceItemsForm>()
            // The request always carries a single item built from the chosen duration's id and
            // length.
            service.add(ServiceItemsForm(selectedDuration!!.id!!, selectedDuration!!.duration!!))
            presenter.checkPrice(PriceCheckForm(serviceType.id!!, position!!.latitude, position!!.longitude, service, selectedBranch))
        }
    }

    /**
     * The stored response is what next checks against serviceType.min.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp

        basePrice.text = resp.formatted_base_price
        transportPrice.text = resp.formatted_transport_fee
        totalPrice.text = resp.formatted_grand_total
    }

    /**
     * Rebuilds the duration dialog each time the presenter sends durations.
     */
    override fun setDuration(durations: List<PriceDuration>) {
        durationAdapter = DurationAdapter(this, durations)
        val headerView = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        headerView.findViewById<FontTextView>(R.id.title)
                .text = getString(R.string.label_set_duration_cleaning)
        val close = headerView.findViewById<ImageView>(R.id.close)
        durationDialog = DialogPlus.newDialog(this)
                .setAdapter(durationAdapter!!)
                .setHeader(headerView)
                .setOnItemClickListener { _, _, _, position ->
                    if (position >= 0) {
                        // Picking a row stores that duration and shows its title in the box.
                        selectedDuration = durationAdapter!!.getItem(position) as PriceDuration?
                        duration.setValue(selectedDuration!!.title!!)
                        durationDialog?.dismiss()
                        // Changing the duration clears the current schedule and re-prices the
                        // order.
                        resetSchedule()
                    }
                }
                .create()

        close.setOnClickListener { durationDialog?.dismiss() }
    }

    /**
     * These request codes tell the results apart in onActivityResult, so each value must stay
     * distinct.
     */
    companion object {
        val SCHEDULE_CODE = 1

        val PAYMENT_METHOD_CODE = 2

        val ADDRESS_CODE = 3

        val GUEST_CODE = 4
    }
}
