/*
 * Builds a general-cleaning order from the service type passed in as an extra. A logged-in user
 * picks a saved address; a guest picks a point on the map and enters an identity. Either way the
 * user also sets a duration, a schedule, a payment method and an optional promo code, and `next`
 * then opens the confirmation screen. Results come in two ways: through the overridden
 * view-contract methods and through `onActivityResult`, keyed by the four request codes. A change
 * of position or duration clears the schedule, and any change that affects price calls
 * `checkPrice`, so `priceResponse` follows the latest choices.
 */
package com.ixdalix.android.domain.order.generalcleaning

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
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.MapAutoCompleteView
import com.ixdalix.android.common.view.OrderAddressBoxView
import com.ixdalix.android.common.view.OrderIdentitasBoxView
import com.ixdalix.android.common.view.OrderOptionBoxView
import com.ixdalix.android.common.view.OrderPromoBoxView
import com.ixdalix.android.common.view.TitleCardBoxView
import com.ixdalix.android.common.view.WorkaroundMapFragment
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.order.common.DurationAdapter
import com.ixdalix.android.domain.order.common.PaymentAdapter
import com.ixdalix.android.domain.order.common.model.GeneralConfirm
import com.ixdalix.android.domain.order.common.model.GuestIdentity
import com.ixdalix.android.domain.order.generalcleaning.confirmation.GeneralConfirmationActivity_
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
import com.ixdalix.android.service.rest.response.order.PriceDuration
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.payment.PaymentMethodResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.promo.PromoResponse
import com.ixdalix.android.util.NumberUtil
import com.ixdalix.android.util.UIUtil
import com.ixdalix.android.util.UserUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnItemClickListener
import com.orhanobut.dialogplus.ViewHolder

import mehdi.sakout.fancybuttons.FancyButton

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/**
 * The class is open so that the generated `GeneralCleaningActivity_` subclass can extend it,
 * inject views and extras, and run `afterView` after the layout is set.
 */
@EActivity(R.layout.activity_order_general_cleaning)
open class GeneralCleaningActivity : BaseActivity(), GeneralCleaningContract.View {
    /**
     * Filled only by `setPrice` from the latest price response.
     */
    @ViewById
    lateinit var basePrice: FontTextView

    @ViewById
    lateinit var transportPrice: FontTextView

    @ViewById
    lateinit var totalPrice: FontTextView

    @ViewById
    lateinit var discountContainer: RelativeLayout

    @ViewById
    lateinit var promoPrice: FontTextView

    @ViewById
    lateinit var title: TitleCardBoxView

    @ViewById
    lateinit var identity: OrderIdentitasBoxView

    /**
     * Visible only for guests; `next` reads its `data` for the address name and detail.
     */
    @ViewById
    lateinit var mapBoxView: MapAutoCompleteView

    /**
     * Visible only for logged-in users; tapping it opens the saved-address list for a result.
     */
    @ViewById
    lateinit var address: OrderAddressBoxView

    @ViewById
    lateinit var schedule: OrderOptionBoxView

    @ViewById
    lateinit var duration: OrderOptionBoxView

    @ViewById
    lateinit var promo: OrderPromoBoxView

    @ViewById
    lateinit var payment: OrderOptionBoxView

    /**
     * The code forces `id`, `name` and `min` non-null with `!!` in several places, so a type
     * missing any of them throws.
     */
    @Extra
    lateinit var serviceType: Type

    /**
     * Set only from the GUEST_CODE result, and passed back to the identity screen so existing
     * values can be edited.
     */
    private var guestIdentity: GuestIdentity? = null

    /**
     * The chosen duration; `duration` holds the hours and `id` the item sent in price checks.
     */
    private var selectedDuration: PriceDuration? = null

    /**
     * When this method's `child` is true, a sub-method must be chosen on the payment-method screen
     * before `next` accepts it.
     */
    private var selectedPayment: PaymentResponse? = null

    /**
     * Id of the sub-method picked on the payment-method screen; set to null when a method without
     * children is chosen.
     */
    private var selectedPaymentId: String? = null

    /**
     * Latest price from the presenter; both the promo form and `next` depend on it.
     */
    private var priceResponse: PriceResponse? = null

    var promoDialog: DialogPlus? = null

    /**
     * Comes either from the map callback or from a saved address, and feeds the schedule, price
     * and promo requests.
     */
    private var position: LatLng? = null

    private var durationDialog: DialogPlus? = null

    private var addressName: String? = null

    private var addressDetail: String? = null

    private var durationAdapter: DurationAdapter? = null

    private var paymentDialog: DialogPlus? = null

    private var paymentAdapter: PaymentAdapter? = null

    /**
     * `selectedCleaner`, `selectedDate` and `selectedBranch` are set together from the schedule
     * result and cleared together by `resetSchedule`.
     */
    private var selectedCleaner: List<Int> = ArrayList()

    /**
     * May be null in a price check, but the promo form and the confirmation both force it with
     * `!!`.
     */
    private var selectedBranch: Int? = null

    /**
     * Set only from a saved address, so it stays null for guests.
     */
    private var addressId: Int? = null

    private var selectedDate = ""

    private lateinit var presenter: GeneralCleaningPresenter

    /**
     * The presenter must be created before `loadData`, since `loadData` calls it directly; the
     * listeners set above run only on later clicks.
     */
    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_order))

        serviceType.name?.let { title.setValue(it, UIUtil.getTypeIcon(serviceType.code)) }

        address.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                AddressListActivity_.intent(this@GeneralCleaningActivity)
                    .startForResult(ADDRESS_CODE)
            }
        })

        schedule.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })

        // `durationDialog` stays null until `setDuration` runs, so a tap before the durations
        // arrive does nothing.
        duration.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                durationDialog?.show()
            }
        })

        payment.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                paymentDialog?.show()
            }
        })

        identity.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                GuestIdentityActivity_.intent(this@GeneralCleaningActivity)
                    .identity(guestIdentity)
                    .startForResult(GUEST_CODE)
            }
        })

        promo.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // Checks the values that the promo form's finish button dereferences with `!!`
                // before the dialog can open.
                if (position != null && selectedDuration != null && priceResponse != null && selectedBranch != null) {
                    promoDialog?.show()
                } else {
                    showCustomError(getString(R.string.error_enter_address_and_duration))
                }
            }
        })

        // Removing a promo reprices the order with whatever `promo.value` then holds.
        promo.setRemoveListener(object : ButtonClickListener {
            override fun onButtonClick() {
                checkPrice()
            }
        })

        presenter = GeneralCleaningPresenter(this, GeneralCleaningInteractor(this))

        loadData()
    }

    /**
     * A schedule depends on the location and the duration, so any change to either clears the
     * date, branch and cleaners and reprices without a branch.
     */
    private fun resetSchedule() {
        schedule.reset()
        selectedDate = ""
        selectedBranch = null
        selectedCleaner = ArrayList()
        checkPrice()
    }

    /**
     * Asks the presenter for the service's initial data, then shows the address box or the map and
     * identity boxes depending on login state.
     */
    fun loadData() {
        presenter.initData(serviceType.id!!)

        if (UserUtil.getInstance(this).isLoggedIn) {
            address.visibility = View.VISIBLE
            mapBoxView.visibility = View.GONE
            identity.visibility = View.GONE

            // Called only for logged-in users.
            presenter.onCreate()
        } else {
            identity.visibility = View.VISIBLE
            address.visibility = View.GONE
            mapBoxView.visibility = View.VISIBLE

            mapBoxView.setPositionCallback(object : PositionCallback {
                override fun OnPositionUpdated(pos: LatLng) {
                    // Each map move replaces the position and throws away the schedule chosen for
                    // the old spot.
                    position = pos
                    resetSchedule()
                }
            })
            // Stops the enclosing scroll view from taking touch events, so dragging the map does
            // not scroll the page.
            mapBoxView.setTouchListener(object : WorkaroundMapFragment.OnTouchListener {
                override fun onTouch() {
                    (findViewById<View>(R.id.container) as ScrollView)
                        .requestDisallowInterceptTouchEvent(true)
                }
            })
        }
        // Runs in both branches, so `promoDialog` exists whether or not the user is logged in.
        inputPromo()
    }

    /**
     * Opens the schedule screen only once both a location and a duration exist, passing the
     * service id, the duration hours and the coordinates.
     */
    private fun goToSchedule() {
        if (position != null && selectedDuration != null) {
            val data =
                ScheduleData(
                    serviceType.id!!,
                    selectedDuration!!.duration!!,
                    position!!.latitude,
                    position!!.longitude
                )

            ScheduleActivity_.intent(this)
                .data(data)
                .startForResult(SCHEDULE_CODE)
        } else {
            showCustomError(getString(R.string.error_enter_address_and_duration))
        }
    }

    /**
     * Each call replaces the adapter and dialog, so the dialog always lists the most recent
     * durations received.
     */
    override fun setDuration(durations: List<PriceDuration>) {
        durationAdapter = DurationAdapter(this, durations)

        val headerView = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        headerView.findViewById<FontTextView>(R.id.title)
            .setText(getString(R.string.label_set_duration_cleaning))
        val closeButton = headerView.findViewById<ImageView>(R.id.close)

        durationDialog = DialogPlus.newDialog(this)
            .setAdapter(durationAdapter!!)
            .setHeader(headerView)
            .setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    dialog: DialogPlus?,
                    item: Any?,
                    view: View?,
                    position: Int
                ) {
                    // Negative positions are ignored; a valid pick stores the duration, shows its
                    // title and resets the schedule, which also reprices.
                    if (position >= 0) {
                        val item = durationAdapter!!.getItem(position) as PriceDuration
                        selectedDuration = item
                        duration.setValue(selectedDuration!!.title!!)

                        durationDialog?.dismiss()
                        resetSchedule()
                    }
                }
            })
            .create()

        closeButton.setOnClickListener {
            durationDialog?.dismiss()
        }
    }

    /**
     * Builds the payment-choice dialog the same way as the duration dialog, replacing any earlier
     * one.
     */
    override fun setPayment(payments: List<PaymentResponse>) {
        paymentAdapter = PaymentAdapter(this, payments)

        val headerView = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        headerView.findViewById<FontTextView>(R.id.title)
            .setText(getString(R.string.label_set_payment_method))
        val closeButton = headerView.findViewById<ImageView>(R.id.close)

        paymentDialog = DialogPlus.newDialog(this)
            .setAdapter(paymentAdapter!!)
            .setHeader(headerView)
            .setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(
                    dialog: DialogPlus?,
                    item: Any?,
                    view: View?,
                    position: Int
                ) {
                    if (position >= 0) {
                        val item = paymentAdapter!!.getItem(position) as PaymentResponse?
                        selectedPayment = item

                        if (selectedPayment != null) {
                            paymentDialog?.dismiss()

                            // Methods without children are final at once; a null `child` throws
                            // here.
                            if (!selectedPayment!!.child!!) {
                                selectedPaymentId = null
                                payment.setValue(selectedPayment!!.payment_method_name!!)
                            } else {
                                // The payment box is updated only when the sub-method result
                                // returns; a cancelled result leaves `selectedPayment` set, which
                                // `next` rejects while `selectedPaymentId` is null.
                                PaymentMethodActivity_.intent(this@GeneralCleaningActivity)
                                    .startForResult(
                                        PAYMENT_METHOD_CODE
                                    )
                            }
                        }
                    }
                }
            })
            .create()

        closeButton.setOnClickListener {
            paymentDialog?.dismiss()
        }
    }

    /**
     * Builds the promo-entry dialog once; the validation and server check run when the finish
     * button is pressed.
     */
    private fun inputPromo() {
        val headerView = LayoutInflater.from(this).inflate(R.layout.view_popup_header, null)
        val closeButton = headerView.findViewById<ImageView>(R.id.close)

        val view = LayoutInflater.from(this).inflate(R.layout.view_input_promo, null)
        val finishButton = view.findViewById<FancyButton>(R.id.finish)
        val promoField = view.findViewById<TextInputLayout>(R.id.promo_field)

        promoDialog = DialogPlus.newDialog(this)
            .setHeader(headerView)
            .setContentHolder(ViewHolder(view))
            .create()

        // Closing the dialog still reprices the order before dismissing it.
        closeButton.setOnClickListener {
            checkPrice()
            promoDialog?.dismiss()
        }

        finishButton.setOnClickListener {
            val promoCode = promoField.editText?.text.toString()

            // An empty code only marks the field with an error and sends no request.
            if (promoCode.isEmpty()) {
                promoField.error = getString(R.string.error_field_required)
                promoField.requestFocus()
            } else {
                promoField.error = null
                // The form forces `base_price`, the branch and the position with `!!`; the guard
                // on the promo box's listener keeps the last two non-null.
                presenter.checkPromo(
                    CheckPromoForm(
                        serviceType.id!!,
                        promoCode,
                        priceResponse?.base_price!!,
                        selectedBranch!!,
                        position!!.latitude,
                        position!!.longitude
                    ),
                    object : RequestCallback {
                        // On success the box shows the voucher, and the order is repriced with
                        // `promo.value` before the dialog closes.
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

                        // On failure the dialog stays open with the server message on the field.
                        override fun onError(msg: String, code: Int) {
                            promoField.error = msg
                            promoField.requestFocus()
                        }
                    })
            }
        }
    }

    override fun loadInfo(data: InsuranceInfoResponse) {

    }

    override fun loadTips(tips: String?) {

    }

    /**
     * Only `RESULT_OK` results are handled; a cancelled sub-screen leaves every selection as it
     * was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            val extras = data?.extras

            if (requestCode == SCHEDULE_CODE) {
                if (extras != null) {
                    val cleaners = extras.getIntegerArrayList("selectedCleaner")
                    val date = extras.getString("selectedDate")
                    // `getInt` returns 0 when the key is missing, so the branch is never null
                    // after a schedule result.
                    val branch = extras.getInt("selectedBranch")

                    // The date is stored unchanged for the order and shown reformatted from the
                    // "yyyy-MM-dd HH:mm" pattern to "dd MMM yyyy HH:mm"; a string in another form
                    // makes `parse` throw.
                    if (date != null && cleaners != null) {
                        val dt =
                            DateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
                        val formatted = dt.toString("dd MMM yyyy HH:mm")

                        schedule.setValue(formatted)
                        selectedDate = date
                        selectedCleaner = cleaners
                        selectedBranch = branch
                        checkPrice()
                    }
                }
            } else if (requestCode == PAYMENT_METHOD_CODE) {
                // The sub-method name is also written into `selectedPayment` so that the
                // confirmation screen receives it.
                val method = if (extras != null) extras.getParcelable<PaymentMethodResponse>("paymentMethod") else null

                if (method != null) {
                    payment.setValue(method.name)
                    selectedPayment?.payment_method_name = method.name
                    selectedPaymentId = method.id
                }
            } else if (requestCode == ADDRESS_CODE) {
                // The chosen address goes through the same path as the presenter's default
                // address.
                val address = if (extras != null) extras.getParcelable<AddressResponse>("selectedAddress") else null

                if (address != null) {
                    setDefaultAddress(address)
                }
            } else if (requestCode == GUEST_CODE) {
                // Assigned even when the extras are missing, so such a result clears any earlier
                // identity.
                guestIdentity = if (extras != null) extras.getParcelable<GuestIdentity>("guestIdentity") else null

                if (guestIdentity != null) {
                    identity.setValue(guestIdentity!!)
                }
            }
        }
    }

    /**
     * Shown when initial loading fails; dismissing the message closes the screen.
     */
    override fun errorInit() {
        showCustomError(
            getString(R.string.error_system_message),
            object : DialogDismissListener {
                override fun onDismiss() {
                    finish()
                }
            })
    }

    /**
     * Runs the checks in a fixed order, and each one runs only while `finish` is still true, so
     * the first failure's message is the one shown.
     */
    @Click
    fun next() {
        var message: String = getString(R.string.error_field_completed)
        var finish = true

        // A guest without map data returns with no message at all.
        if (!UserUtil.getInstance(this).isLoggedIn) {
            val address = mapBoxView.data
            if (address == null) {
                return
            }

            addressName = address.addressName
            addressDetail = address.addressDetail

            if (guestIdentity == null) {
                message = getString(R.string.error_enter_user_data)
                finish = false
            }
        }

        // A guest's position comes only from the map callback, so this can fail even when the map
        // box has data.
        if (position == null && finish) {
            message = getString(R.string.error_enter_address)
            finish = false
        }

        if (selectedDuration == null && finish) {
            message = getString(R.string.error_enter_order_duration)
            finish = false
        }

        // All three schedule values must be present; `resetSchedule` empties them after any
        // location or duration change.
        if ((selectedDate.isEmpty() || selectedCleaner.isEmpty() || selectedBranch == null) && finish) {
            message = getString(R.string.error_select_cleaning_schedule)
            finish = false
        }

        // A method with children counts as chosen only once a sub-method id has come back.
        if ((selectedPayment == null || (selectedPayment?.child == true && selectedPaymentId == null)) && finish) {
            message = getString(R.string.error_select_payment_method)
            finish = false
        }

        // With no price yet, `next` stops and shows the generic completion message.
        if (priceResponse == null && finish) {
            finish = false
        }

        if (priceResponse != null && finish) {
            // Compares the base price with the type's minimum; for example, a `base_price` of
            // 80000 against a `min` of 100000 fails with `minStr` in the message.
            if (priceResponse!!.base_price!!.toDouble() < serviceType.min!!) {
                message = String.format(getString(R.string.error_minimum_order), serviceType.minStr)
                finish = false
            }

            // For method id 3 the balance must cover `grand_total`, and a null `saldo` counts as
            // 0.0; a balance of 50000 against a total of 75000 fails.
            if (selectedPayment!!.payment_method_id == 3 && finish) {
                if ((selectedPayment?.saldo ?: 0.0) < (priceResponse!!.grand_total!!.toDouble())) {
                    message = String.format(
                        getString(R.string.error_wallet_not_enough),
                        selectedPayment?.formatted_saldo
                    )
                    finish = false
                }
            }

            // For method id 5 the balance is compared with the duration's hours instead, so a
            // `saldo` of 2.0 against a 3-hour duration fails.
            if (selectedPayment!!.payment_method_id == 5 && finish) {
                if ((selectedPayment?.saldo ?: 0.0) < (selectedDuration!!.duration!!.toDouble())) {
                    message = String.format(
                        getString(R.string.error_prepaid_not_enough),
                        NumberUtil.formatHourString(selectedPayment?.saldo ?: 0.0)
                    )
                    finish = false
                }
            }
        }

        if (finish) {
            // The address name and detail come either from the map data read above or from
            // `setDefaultAddress`, and are forced non-null here; the guest fields are null for
            // logged-in users.
            GeneralConfirmationActivity_.intent(this)
                .generalConfirm(
                    GeneralConfirm(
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
                        selectedDuration!!,
                        priceResponse!!,
                        selectedPayment!!,
                        selectedBranch!!,
                        promo.value,
                        selectedPaymentId
                    )
                ).start()
        } else {
            showCustomError(message)
        }
    }

    /**
     * Stores the coordinates and address fields, asks the presenter for durations in the address's
     * region, then clears the schedule.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        position = LatLng(data.latitude, data.longitude)
        addressDetail = data.detail
        addressName = data.name_google
        addressId = data.id

        address.setValue(data.name, data.name_google, data.detail)

        presenter.getDuration(serviceType.id!!, data.region_id)
        resetSchedule()
    }

    /**
     * Does nothing until both a position and a duration exist; otherwise it sends one item (the
     * duration id and its hours), the optional branch and the current promo value.
     */
    fun checkPrice() {
        if (position != null && selectedDuration != null) {
            val items = ArrayList<ServiceItemsForm>()
            items.add(
                ServiceItemsForm(
                    selectedDuration!!.id!!,
                    selectedDuration!!.duration!!.toDouble()
                )
            )

            presenter.checkPrice(
                PriceCheckForm(
                    serviceType.id!!,
                    position!!.latitude,
                    position!!.longitude,
                    items,
                    selectedBranch,
                    promo.value
                )
            )
        }
    }

    /**
     * The stored response is what the promo form and `next` read; the view fields show its
     * formatted strings.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp

        basePrice.text = resp.formatted_base_price
        transportPrice.text = resp.formatted_transport_fee
        totalPrice.text = resp.formatted_grand_total
    }

    override fun setGenericPayment(data: List<PaymentGenericResponse>) {
    }

    override fun loadAddress(data: List<AddressResponse>) {
    }

    /**
     * Each sub-screen gets its own request code so that `onActivityResult` can route its result.
     */
    companion object {
        val SCHEDULE_CODE = 1
        val PAYMENT_METHOD_CODE = 2
        val ADDRESS_CODE = 3
        val GUEST_CODE = 4
    }

    override fun loadAvailablePromo(data: AvailablePromoResponse) {

    }
}
