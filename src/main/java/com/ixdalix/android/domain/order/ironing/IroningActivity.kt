/*
 * Runs the order form for an ironing service. It collects a location, duration, schedule, payment
 * method, optional promo code and, for guests, identity data, then passes them all to the
 * confirmation screen. The activity implements IroningContract.View and gives itself to an
 * IroningPresenter built over an IroningInteractor, so the presenter can reach it through the
 * setDuration, setPayment, setDefaultAddress, setPrice and errorInit overrides. Every choice is
 * kept in a private field. Changes to location or duration clear the schedule through
 * resetSchedule, and schedule and promo changes end in checkPrice. Sub-screens started for a
 * result report back through onActivityResult, which tells them apart by request code.
 */
package com.ixdalix.android.domain.order.ironing

import android.content.Context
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
import com.ixdalix.android.domain.order.generalcleaning.GeneralCleaningActivity
import com.ixdalix.android.domain.order.identitas.GuestIdentityActivity_
import com.ixdalix.android.domain.order.ironing.confirmation.IroningConfirmationActivity_
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.order.ServiceItemsForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDuration
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentMethodResponse
import com.ixdalix.android.service.rest.response.promo.PromoResponse
import com.ixdalix.android.util.NumberUtil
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

@EActivity(R.layout.activity_ironing)
open class IroningActivity : BaseActivity(), IroningContract.View {

    /**
     * The caller supplies this as an intent extra. Its id is force-unwrapped in nearly every
     * request, so it must be set. min must also be set by the time next reaches the minimum-order
     * check.
     */
    @Extra
    lateinit var serviceType : Type

    @ViewById(R.id.titleCard)
    lateinit var title : TitleCardBoxView

    @ViewById(R.id.schedule)
    lateinit var schedule : OrderOptionBoxView

    @ViewById(R.id.duration)
    lateinit var duration : OrderOptionBoxView

    @ViewById(R.id.payment)
    lateinit var payment : OrderOptionBoxView

    @ViewById(R.id.promo)
    lateinit var promo : OrderPromoBoxView

    @ViewById(R.id.address)
    lateinit var address : OrderAddressBoxView

    @ViewById(R.id.mapBoxView)
    lateinit var mapBoxView: MapAutoCompleteView

    @ViewById(R.id.identitas)
    lateinit var identity : OrderIdentitasBoxView

    @ViewById(R.id.discount_container)
    lateinit var discountContainer : RelativeLayout

    @ViewById(R.id.base_price)
    lateinit var basePrice: FontTextView

    @ViewById(R.id.promo_price)
    lateinit var promoPrice: FontTextView

    @ViewById(R.id.transport_price)
    lateinit var transportPrice: FontTextView

    @ViewById(R.id.total_price)
    lateinit var totalPrice: FontTextView

    /**
     * Both adapters are assigned only in setDuration and setPayment, and only the item-click
     * handlers of their dialogs read them.
     */
    private lateinit var durationAdapter : DurationAdapter
    private lateinit var paymentAdapter : PaymentAdapter
    private lateinit var presenter : IroningPresenter
    /**
     * Stays null until a row in the duration dialog is picked. goToSchedule and checkPrice do
     * nothing useful without it.
     */
    private var selectedDuration : PriceDuration? = null
    /**
     * selectedDate, selectedCleaner and selectedBranch come from the schedule screen. An empty
     * date, an empty list or a null branch means no schedule has been picked yet.
     */
    private var selectedDate:String = ""
    private var selectedCleaner : List<Int> = ArrayList()
    private var selectedBranch : Int? = null
    private var selectedPayment : PaymentResponse? = null
    /**
     * Set only when a payment with a child list is resolved through PaymentMethodActivity_. Every
     * pick from the payment dialog resets it to null.
     */
    private var selectedPaymentId : String? = null
    /**
     * Guests get this from the map search callback. Logged-in users get it from setDefaultAddress.
     */
    private var position : LatLng? = null
    /**
     * Holds the last price received and is not cleared by resetSchedule. next and the promo form
     * read its base_price and grand_total.
     */
    private var priceResponse : PriceResponse? = null
    /**
     * The dialogs stay null until they are built, so the safe-call show() on a button click does
     * nothing before the presenter has delivered the lists.
     */
    private var durationDialog : DialogPlus? = null
    private var paymentDialog : DialogPlus? = null
    var promoDialog : DialogPlus? = null
    private var guestIdentity : GuestIdentity? = null
    /**
     * addressId stays null for guests. addressName and addressDetail come from the saved address
     * or from the map data read in next.
     */
    private var addressId : Int? = null
    private var addressName : String? = null
    private var addressDetail : String? = null

    /**
     * The request codes are 1 to 4 and let onActivityResult tell the returning screens apart.
     */
    companion object {
        val SCHEDULE_CODE = 0x001
        val PAYMENT_METHOD_CODE = 0x002
        val ADDRESS_CODE = 0x003
        val GUEST_CODE = 0x004
    }

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_order))

        // The title card is filled in only when the service type has a name.
        serviceType.name?.let { title.setValue(it, UIUtil.getTypeIcon(serviceType.code)) }

        address.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                AddressListActivity_
                    .intent(this@IroningActivity)
                    .startForResult(ADDRESS_CODE)
            }
        })

        schedule.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })

        duration.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                durationDialog?.show()
            }
        })

        payment.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                paymentDialog?.show()
            }
        })

        promo.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                // The promo form in inputPromo force-unwraps position, priceResponse and
                // selectedBranch. This check stops the dialog from opening until an address, a
                // duration and a schedule-derived branch all exist.
                if(position == null || selectedDuration == null || priceResponse == null || selectedBranch == null) {
                    val message = getString(R.string.error_enter_address_and_duration)
                    showCustomError(message)
                } else {
                    promoDialog?.show()
                }
            }
        })

        promo.setRemoveListener(object: ButtonClickListener {
            // Removing a promo reprices the order; checkPrice reads promo.getValue(), so the
            // removed code no longer takes part.
            override fun onButtonClick() {
                checkPrice()
            }
        })

        identity.setListener(object: ButtonClickListener {
            override fun onButtonClick() {
                GuestIdentityActivity_
                    .intent(this@IroningActivity)
                    .identity(guestIdentity)
                    .startForResult(GeneralCleaningActivity.GUEST_CODE)
            }
        })

        // The presenter must exist before loadData, because loadData calls presenter.initData and
        // presenter.onCreate.
        presenter = IroningPresenter(this, IroningInteractor(this))
        loadData()
    }

    /**
     * Schedule results depend on service, duration and coordinates (see goToSchedule), so a new
     * location or duration invalidates them. The price is requested again without a branch.
     */
    private fun resetSchedule() {
        schedule.reset()
        selectedDate = ""
        selectedBranch = null
        selectedCleaner = ArrayList()
        checkPrice()
    }

    /**
     * There are two modes. Logged-in users choose a saved address, while guests place a pin on the
     * map and fill in an identity form. Only the controls for the current mode stay visible.
     */
    fun loadData() {
        presenter.initData(serviceType.id!!)
        if(UserUtil.getInstance(this).isLoggedIn()) {
            address.visibility = View.VISIBLE

            //hide maps and identitas
            mapBoxView.visibility = View.GONE
            identity.visibility = View.GONE

            // For logged-in users the activity gets no position from the map. It is expected to
            // arrive later through setDefaultAddress or the address list.
            presenter.onCreate()
        } else {
            //show identitas
            identity.visibility = View.VISIBLE

            //hide address
            address.visibility = View.GONE

            //show mapBoxView
            mapBoxView.visibility = View.VISIBLE

            mapBoxView.setPositionCallback(object : PositionCallback {
                override fun OnPositionUpdated(pos: LatLng) {
                    // Each map move replaces the position and clears any chosen schedule, for
                    // example a branch found for the previous pin.
                    position = pos
                    resetSchedule()
                }
            })
            mapBoxView.setTouchListener(object:WorkaroundMapFragment.OnTouchListener{
                override fun onTouch() {
                    // This keeps the ScrollView container from taking over the gesture, so the map
                    // can be dragged.
                    findViewById<ScrollView>(R.id.container).requestDisallowInterceptTouchEvent(true)
                }
            })
        }

        // The promo dialog is built in both modes, because promo codes are open to guests and
        // logged-in users alike.
        inputPromo()
    }

    /**
     * The schedule screen looks up slots for this duration at these coordinates. Without both
     * values the user gets an error and no screen opens.
     */
    private fun goToSchedule() {
        if(position == null || selectedDuration == null) {
            val message = getString(R.string.error_enter_address_and_duration)
            showCustomError(message)
        } else {
            val scheduleData = ScheduleData(
                serviceType.id!!,
                selectedDuration!!.duration!!,
                position!!.latitude,
                position!!.longitude
            )
            ScheduleActivity_
                .intent(this)
                .data(scheduleData)
                .startForResult(SCHEDULE_CODE)
        }
    }

    /**
     * This callback builds the duration dialog from the list the presenter supplies. Each new call
     * replaces the adapter and the dialog.
     */
    override fun setDuration(durations: List<PriceDuration>) {
        val context : Context = this@IroningActivity
        durationAdapter = DurationAdapter(context, durations)

        val inflater = LayoutInflater.from(context)
        val header = inflater.inflate(R.layout.view_popup_header, null)
        header.findViewById<FontTextView>(R.id.title).text = getString(R.string.label_set_duration_cleaning)
        val closeButton = header.findViewById<ImageView>(R.id.close)

        val builder = DialogPlus.newDialog(context)
        durationDialog = builder
            .setAdapter(durationAdapter)
            .setHeader(header)
            .setOnItemClickListener { dialog, item, view, position ->
                if(position < 0) return@setOnItemClickListener
                // The guard above skips negative positions such as -1, so getItem only receives
                // list indexes. The chosen item's title must be non-null.
                selectedDuration = durationAdapter.getItem(position) as PriceDuration?
                duration.setValue(selectedDuration!!.title!!)
                durationDialog?.dismiss()
                // A new duration changes the length of the job, so the old schedule is cleared and
                // the price is requested again.
                resetSchedule()
            }
            .create()

        closeButton.setOnClickListener{durationDialog?.dismiss()}
    }

    /**
     * This callback builds the payment dialog in the same way as setDuration, using the payment
     * list.
     */
    override fun setPayment(payments: List<PaymentResponse>) {
        val context : Context = this@IroningActivity
        paymentAdapter = PaymentAdapter(context, payments)

        val inflater = LayoutInflater.from(context)
        val header = inflater.inflate(R.layout.view_popup_header, null)
        header.findViewById<FontTextView>(R.id.title).text = getString(R.string.label_set_payment_method)
        val closeButton = header.findViewById<ImageView>(R.id.close)

        val builder = DialogPlus.newDialog(context)
        paymentDialog = builder
            .setAdapter(paymentAdapter)
            .setHeader(header)
            .setOnItemClickListener { _, _, _, position ->
                if(position < 0) return@setOnItemClickListener
                selectedPayment = paymentAdapter.getItem(position) as PaymentResponse?
                selectedPaymentId = null
                if(selectedPayment != null) {
                    paymentDialog?.dismiss()
                    // A payment with child set to true is only a group. The concrete method is
                    // picked on PaymentMethodActivity_ and returns through PAYMENT_METHOD_CODE. A
                    // plain payment is shown immediately.
                    if(!selectedPayment!!.child!!) {
                        payment.setValue(selectedPayment!!.payment_method_name!!)
                    } else {
                        PaymentMethodActivity_
                            .intent(this)
                            .startForResult(PAYMENT_METHOD_CODE)
                    }
                }
            }
            .create()

        closeButton.setOnClickListener{paymentDialog?.dismiss()}
    }

    /**
     * The promo dialog is built once. Its finish button checks the code on the server and applies
     * it only if the check succeeds.
     */
    private fun inputPromo() {
        val context = this@IroningActivity
        val inflater = LayoutInflater.from(context)
        val header = inflater.inflate(R.layout.view_popup_header, null)
        val closeButton = header.findViewById<ImageView>(R.id.close)

        val content = inflater.inflate(R.layout.view_input_promo, null)
        val finishButton = content.findViewById<FancyButton>(R.id.finish)
        val promoField = content.findViewById<TextInputLayout>(R.id.promo_field)

        promoDialog = DialogPlus
            .newDialog(context)
            .setHeader(header)
            .setContentHolder(ViewHolder(content))
            .create()

        closeButton.setOnClickListener{
            // Closing the dialog reprices the order whether or not a code was applied.
            checkPrice()
            promoDialog?.dismiss()
        }
        finishButton.setOnClickListener{
            val promoCode = promoField.editText?.text.toString()
            // An empty code never reaches the presenter. The field shows a required-field error
            // and takes focus.
            if(promoCode.isEmpty()) {
                promoField.error = getString(R.string.error_field_required)
                promoField.requestFocus()
            } else {
                promoField.error = null
                // The promo button listener guarantees this form's non-null inputs, so the
                // force-unwraps hold as long as this dialog opens only through that listener.
                val form = CheckPromoForm(
                    serviceType.id!!,
                    promoCode,
                    priceResponse!!.base_price!!,
                    selectedBranch!!,
                    position!!.latitude,
                    position!!.longitude
                )
                presenter.checkPromo(form, object: RequestCallback {
                    override fun onSuccess(resp: BaseResponse<*>) {
                        val response = resp.data as PromoResponse
                        // On success the promo box stores the voucher, and checkPrice sends its
                        // value so the price includes the discount. On error the dialog stays open
                        // and shows the message on the field.
                        promo.setValue(response.voucher_name, response.formatted_discount, response.voucher_code)
                        checkPrice()
                        promoDialog?.dismiss()
                    }

                    override fun onError(msg: String, code: Int) {
                        promoField.error = msg
                        promoField.requestFocus()
                    }
                })
            }
        }
    }

    /**
     * Results other than RESULT_OK, such as a cancel, are ignored. Each request code reads its own
     * extras key.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == RESULT_OK) {
            var bundle : Bundle? = null

            if(data?.extras != null) bundle = data.extras

            if(requestCode == SCHEDULE_CODE) {
                if(bundle != null) {
                    val cleaner = bundle.getIntegerArrayList("selectedCleaner")
                    val time = bundle.getString("selectedDate")
                    // Bundle.getInt returns 0 when the key is missing, so a result without a
                    // branch still sets selectedBranch to 0 rather than null.
                    val branch = bundle.getInt("selectedBranch")

                    // A result missing its date or cleaner list changes nothing, and the previous
                    // schedule stays in place.
                    if(time == null || cleaner == null) return

                    // The date must match "yyyy-MM-dd HH:mm", or Joda's parse throws. The raw
                    // string is kept for the order, and the reformatted one is only shown.
                    val dateTime = DateTime.parse(time, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))

                    schedule.setValue(dateTime.toString("dd MMM yyyy HH:mm"))
                    selectedDate = time
                    selectedBranch = branch
                    selectedCleaner = cleaner
                    checkPrice()
                }
            } else if (requestCode == PAYMENT_METHOD_CODE) {
                var response : PaymentMethodResponse? = null

                if(bundle != null) response = bundle.getParcelable("paymentMethod")

                if(response != null) {
                    payment.setValue(response.name!!)
                    // The chosen name is copied onto the group payment and the id is kept
                    // separately. next requires this id whenever the selected payment has child
                    // set.
                    selectedPayment?.payment_method_name = response.name
                    selectedPaymentId = response.id
                }
            } else if(requestCode == ADDRESS_CODE) {
                var response : AddressResponse? = null
                if(bundle != null) response = bundle.getParcelable("selectedAddress")
                // A returned address is handled like the default address, so position, duration
                // list and schedule are all refreshed.
                if(response != null) setDefaultAddress(response)
            } else if(requestCode == GUEST_CODE) {
                // The identity form gets the current guestIdentity back, so this replaces it with
                // the edited value.
                guestIdentity = bundle?.getParcelable("guestIdentity")
                if(guestIdentity != null) identity.setValue(guestIdentity!!)
            }
        }
    }

    /**
     * Initial loading failed. The error dialog closes the screen when it is dismissed, because the
     * form cannot be used without its data.
     */
    override fun errorInit() {
        showCustomError(getString(R.string.error_system_message),object:
            DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    @Click(R.id.pay_button)
    fun next() {
        var message = getString(R.string.error_field_completed)
        var isValid = true

        if(!UserUtil.getInstance(this).isLoggedIn()) {
            val data = mapBoxView.data
            // For a guest with no map data the tap does nothing and no message is shown.
            if(data == null) return

            addressName = data.addressName
            addressDetail = data.addressDetail

            if(guestIdentity == null) {
                isValid = false
                message = getString(R.string.error_enter_user_data)
            }
        }
        if(position == null && isValid) {
            isValid = false
            message = getString(R.string.error_enter_address)
        }
        if(selectedDuration == null && isValid) {
            isValid = false
            message = getString(R.string.error_enter_order_duration)
        }
        if((selectedDate.isEmpty() || selectedCleaner.isEmpty() || selectedBranch == null) && isValid) {
            isValid = false
            message = getString(R.string.error_select_cleaning_schedule)
        }
        // A group payment only counts once a concrete child method has returned an id.
        if((selectedPayment == null || (selectedPayment?.child == true && selectedPaymentId == null)) && isValid) {
            isValid = false
            message = getString(R.string.error_select_payment_method)
        }
        if(priceResponse == null && isValid) {
            isValid = false
            message = getString(R.string.error_field_completed)
        }
        if(priceResponse != null && isValid) {
            // Example: a base_price of 40000 against a min of 50000 fails with the minimum-order
            // message. The two saldo checks below do not test isValid, so one of them can still
            // replace that message.
            if(priceResponse!!.base_price!!.toDouble() < serviceType.min!!) {
                isValid = false
                message = String.format(getString(R.string.error_minimum_order), serviceType.minStr)
            }

            //check for saldo
            if(selectedPayment!!.payment_method_id == 3) {
                // For payment_method_id 3, saldo is compared with grand_total, and a missing saldo
                // counts as 0. Example: saldo 100000 against a total of 150000 fails.
                if((selectedPayment?.saldo?:0.toDouble()) < priceResponse!!.grand_total!!.toDouble()) {
                    isValid = false
                    message = String.format(getString(R.string.error_wallet_not_enough), selectedPayment?.formatted_saldo)
                }
            }
            if(selectedPayment!!.payment_method_id == 5) {
                // For payment_method_id 5, saldo is compared with the duration and shown as hours.
                // Example: saldo 2.0 against a duration of 3 fails.
                if((selectedPayment?.saldo?:0.toDouble()) < selectedDuration?.duration!!) {
                    isValid = false
                    message = String.format(getString(R.string.error_prepaid_not_enough), NumberUtil.formatHourString(selectedPayment?.saldo?:0.toDouble()))
                }
            }
        }

        if(isValid) {

            // When this branch runs, every force-unwrap has been checked above except addressName
            // and addressDetail. Those come from setDefaultAddress, or from the map data for
            // guests.
            IroningConfirmationActivity_
                .intent(this)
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
                        promo.getValue(),
                        selectedPaymentId
                    )
                )
                .start()
        } else {
            showCustomError(message)
        }
    }

    fun checkPrice() {
        // Without a position and a duration there is nothing to price, so the call returns quietly
        // and priceResponse keeps its last value.
        if(position == null || selectedDuration == null) return

        val serviceItem = ArrayList<ServiceItemsForm>()
        serviceItem.add(ServiceItemsForm(
            selectedDuration!!.id!!,
            selectedDuration!!.duration!!
        ))

        // The branch is null before a schedule is chosen and after resetSchedule. The promo value
        // is whatever the promo box currently holds, which may be none.
        val priceCheckForm = PriceCheckForm(
            serviceType.id!!,
            position!!.latitude,
            position!!.longitude,
            serviceItem,
            selectedBranch,
            promo.getValue()
        )

        presenter.checkPrice(priceCheckForm)
    }

    override fun setDefaultAddress(data: AddressResponse) {
        // The saved address becomes the order location. Durations are then requested again for its
        // region_id, because the duration list can differ by region.
        position = LatLng(data.latitude, data.longitude)
        addressDetail = data.detail
        addressName = data.name_google
        addressId = data.id
        address.setValue(data.name, data.name_google, data.detail)

        presenter.getDuration(serviceType.id!!, data.region_id)
        // This runs after getDuration, and it clears the schedule picked for the previous address,
        // then requests a new price.
        resetSchedule()
    }

    override fun setPrice(resp: PriceResponse) {
        // The price is stored for next and the promo form. Only the base, transport and total
        // labels are updated here.
        priceResponse = resp
        basePrice.text = resp.formatted_base_price
        transportPrice.text = resp.formatted_transport_fee
        totalPrice.text = resp.formatted_grand_total
    }
}
