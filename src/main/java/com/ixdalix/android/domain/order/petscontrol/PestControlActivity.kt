/*
 * Collects a pest-control order on one screen and then opens the confirmation screen with
 * everything the user chose. The user picks an address (a saved one if logged in, a map point if a
 * guest), items, a schedule, a payment method, an optional promo and, for guests, an identity.
 * Each choice comes back either from a child activity through onActivityResult or from the
 * contract's view callbacks. Any change to the address or the items calls resetSchedule, which
 * clears the schedule and asks for a new price. The presenter must be created before loadData
 * runs, and the promo dialog only opens once a position, a price and a branch are set.
 */
package com.ixdalix.android.domain.order.petscontrol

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
import com.ixdalix.android.domain.order.carcleaning.CarCleaningActivity
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.common.PaymentAdapter
import com.ixdalix.android.domain.order.common.model.GuestIdentity
import com.ixdalix.android.domain.order.common.model.ItemConfirm
import com.ixdalix.android.domain.order.common.model.ItemExtraConfirm
import com.ixdalix.android.domain.order.common.model.ItemResult
import com.ixdalix.android.domain.order.common.model.OrderItemConfirm
import com.ixdalix.android.domain.order.identitas.GuestIdentityActivity_
import com.ixdalix.android.domain.order.petscontrol.confirmation.PestControlConfirmationActivity_
import com.ixdalix.android.domain.order.petscontrol.items.PestControlItemsActivity_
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

import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity
open class PestControlActivity : BaseActivity(), PestControlContract.View {

    /**
     * Created in afterView. loadData, checkPrice, inputPromo and setDefaultAddress all call it, so
     * none of them may run earlier.
     */
    private lateinit var presenter: PestControlPresenter
    @ViewById lateinit var title: TitleCardBoxView
    @ViewById lateinit var address: OrderAddressBoxView
    @ViewById lateinit var pestControl: OrderItemBoxView
    @ViewById lateinit var schedule: OrderOptionBoxView
    @ViewById lateinit var payment: OrderOptionBoxView
    @ViewById lateinit var promo: OrderPromoBoxView
    @ViewById lateinit var identity: OrderIdentitasBoxView
    @ViewById lateinit var mapBoxView: MapAutoCompleteView
    @ViewById lateinit var totalPrice: FontTextView
    @ViewById lateinit var transportPrice: FontTextView
    @ViewById lateinit var promoPrice: FontTextView
    @ViewById lateinit var basePrice: FontTextView
    @ViewById lateinit var discountContainer: RelativeLayout
    @ViewById lateinit var additionalPrice: FontTextView
    @ViewById lateinit var additionalContainer: RelativeLayout
    /**
     * Its id is force-unwrapped for the price, schedule, promo and confirmation forms, so the
     * extra must carry a non-null id.
     */
    @Extra lateinit var serviceType: Type
    /**
     * Built by inputPromo during loadData. Until then the null-safe show() in the promo listener
     * does nothing.
     */
    var promoDialog: DialogPlus? = null
    private var paymentDialog: DialogPlus? = null
    private var addressId: Int? = null
    private var addressName: String? = null
    private var addressDetail: String? = null
    /**
     * The gate for pricing, scheduling and promos. It comes from setDefaultAddress for logged-in
     * users and from the map callback for guests.
     */
    private var position: LatLng? = null
    /**
     * Filled only from the schedule result and cleared together with selectedDate and
     * selectedCleaner by resetSchedule. It is also sent in the price form.
     */
    private var selectedBranch: Int? = null
    private var selectedDate = ""
    private var selectedCleaner: List<Int> = listOf()
    private lateinit var paymentAdapter: PaymentAdapter
    private var selectedPayment: PaymentResponse? = null
    /**
     * Only set when a payment with child methods is resolved in PaymentMethodActivity. Every new
     * top-level pick clears it.
     */
    private var selectedPaymentId: String? = null
    private var guestIdentity: GuestIdentity? = null
    /**
     * The latest price shown. It becomes an empty PriceResponse whenever there is no position or
     * no item.
     */
    private var priceResponse: PriceResponse? = null
    private var selectItems: List<ItemResult> = listOf()
    private var serviceItems: List<ServiceItemResponse> = listOf()

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_order))
        serviceType.name?.let { title.setValue(it, UIUtil.getTypeIcon(serviceType.code)) }
        address.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                AddressListActivity_.intent(this@PestControlActivity).startForResult(ADDRESS_CODE)
            }
        })
        pestControl.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToItems()
            }
        })
        pestControl.setDeleteListener(object : ItemClickListener {
            override fun onItemClick(pos: Int) {
                // The int given to the delete listener is compared with item ids, not list
                // indexes, so every item with that id is dropped. For example, three items with
                // one removed relabel the box "2 Item".
                selectItems = selectItems.filter { it.id != pos }
                pestControl.setBrand(String.format("%s Item", selectItems.size))
                // The total duration changed, so the old schedule slot no longer fits and is
                // cleared.
                resetSchedule()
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
        promo.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // All three are needed by the promo form built on submit. The dialog is not
                // opened until an address, a price and a schedule's branch are set.
                if (position == null || priceResponse == null || selectedBranch == null) {
                    showCustomError(getString(R.string.error_enter_address_and_item))
                } else {
                    promoDialog?.show()
                }
            }
        })
        promo.setRemoveListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // Reprices so the total reflects whatever promo.getValue() returns after the
                // removal.
                checkPrice()
            }
        })
        identity.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                GuestIdentityActivity_.intent(this@PestControlActivity)
                        .identity(guestIdentity)
                        .startForResult(GUEST_CODE)
            }
        })
        presenter = PestControlPresenter(this, PestControlInteractor(this))
        loadData()
    }

    /**
     * Clearing the branch also changes the next price request, because checkPrice sends
     * selectedBranch. That is why the price is rechecked here instead of kept.
     */
    private fun resetSchedule() {
        schedule.reset()
        selectedDate = ""
        selectedBranch = null
        selectedCleaner = listOf()
        checkPrice()
    }

    private fun goToItems() {
        // Sends the current selection and the catalog from setServiceItems. The catalog stays
        // empty until an address has led to getServices.
        PestControlItemsActivity_.intent(this)
                .extraItems(ItemExtraResult(selectItems))
                .serviceItem(ServiceItemExtra(serviceItems))
                .startForResult(PEST_CONTROL_OPTION_CODE)
    }

    /**
     * Total hours for scheduling. For example, items of 1.5h × 2 and 1.0h × 1 give 4.0.
     */
    private fun getDuration(): Double = selectItems.map { it.duration * it.qty }.sum()

    /**
     * Sends one form per item with its quantity as a Double. Without a position or items, it shows
     * an empty PriceResponse instead of calling the presenter.
     */
    internal fun checkPrice() {
        val items = selectItems.map {
            ServiceItemsForm(it.id, it.qty.toDouble())
        }
        if (position != null && items.isNotEmpty()) {
            presenter.checkPrice(PriceCheckForm(serviceType.id!!, position!!.latitude,
                    position!!.longitude, items.toMutableList(), selectedBranch, promo.getValue()))
        } else {
            setPrice(PriceResponse())
        }
    }

    override fun setPayment(payments: List<PaymentResponse>) {
        // Rebuilds the adapter and dialog each time the contract delivers the payment list. The
        // click handler reads items back from this adapter.
        paymentAdapter = PaymentAdapter(this, payments)
        val context = this@PestControlActivity
        val view = LayoutInflater.from(context).inflate(R.layout.view_popup_header, null)
        view.findViewById<FontTextView>(R.id.title).text = getString(R.string.label_set_payment_method)
        val close = view.findViewById<ImageView>(R.id.close)
        paymentDialog = DialogPlus.newDialog(context)
                .setAdapter(paymentAdapter)
                .setHeader(view)
                .setOnItemClickListener { dialog, item, view, position ->
                    if (position >= 0) {
                        selectedPayment = paymentAdapter.getItem(position) as PaymentResponse?
                        selectedPaymentId = null
                        if (selectedPayment != null) {
                            paymentDialog?.dismiss()
                            // A payment without children is final and shown directly. One with
                            // children opens PaymentMethodActivity. Its result is matched against
                            // this class's PAYMENT_METHOD_CODE, so CarCleaningActivity's constant
                            // must hold the same value.
                            if (!selectedPayment?.child!!) {
                                payment.setValue(selectedPayment?.payment_method_name!!)
                            } else {
                                PaymentMethodActivity_.intent(this@PestControlActivity)
                                        .startForResult(CarCleaningActivity.PAYMENT_METHOD_CODE)
                            }
                        }
                    }
                }.create()
        close.setOnClickListener { paymentDialog?.dismiss() }
    }

    /**
     * Also used for an address picked in AddressListActivity. It loads the region's service items
     * and then resets the schedule, since a new location invalidates the chosen slot and price.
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

    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp
        basePrice.text = resp.formatted_base_price
        transportPrice.text = resp.formatted_transport_fee
        totalPrice.text = resp.formatted_grand_total
        // The comparison is with the string "0". "0" hides the row; any other text, such as "0.0",
        // shows it.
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

    /**
     * A failed initial load ends the screen once the error dialog is dismissed.
     */
    override fun errorInit() {
        val context = this@PestControlActivity
        showCustomError(getString(R.string.error_system_message), object : DialogDismissListener {
            override fun onDismiss() {
                context.finish()
            }
        })
    }

    /**
     * Logged-in users get the saved-address box and the presenter's onCreate. Guests get the map
     * and the identity box. Both paths build the promo dialog.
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
                override fun OnPositionUpdated(pos: LatLng?) {
                    // Every map move, including a null position, clears the schedule. With a null
                    // position, checkPrice falls back to an empty price.
                    position = pos
                    resetSchedule()
                }
            })
            mapBoxView.setTouchListener(object : WorkaroundMapFragment.OnTouchListener {
                override fun onTouch() {
                    // Stops the surrounding ScrollView from taking drag gestures meant for the
                    // map.
                    findViewById<ScrollView>(R.id.container).requestDisallowInterceptTouchEvent(true)
                }
            })
        }
        inputPromo()
    }

    /**
     * Builds the promo dialog once. Closing it reprices so the total matches the promo box.
     */
    private fun inputPromo() {
        val context = this@PestControlActivity
        val view = LayoutInflater.from(context).inflate(R.layout.view_popup_header, null)
        val close = view.findViewById<ImageView>(R.id.close)
        val dialogView = LayoutInflater.from(context).inflate(R.layout.view_input_promo, null)
        val finish = dialogView.findViewById<FancyButton>(R.id.finish)
        val promoField = dialogView.findViewById<TextInputLayout>(R.id.promo_field)
        promoDialog = DialogPlus.newDialog(context)
                .setHeader(view)
                .setContentHolder(ViewHolder(dialogView))
                .create()
        close.setOnClickListener {
            checkPrice()
            promoDialog?.dismiss()
        }
        finish.setOnClickListener {
            val code = promoField.editText?.text.toString()
            if (code.isEmpty()) {
                promoField.error = getString(R.string.error_field_required)
                promoField.requestFocus()
            } else {
                promoField.error = null
                // Relies on the promo click guard for the non-null base price, branch and
                // position. Without that guard, these unwraps would throw.
                val form = CheckPromoForm(serviceType.id!!, code, priceResponse?.base_price!!, selectedBranch!!, position!!.latitude, position!!.longitude)
                presenter.checkPromo(form, object : RequestCallback {
                    override fun onSuccess(resp: BaseResponse<*>) {
                        val response = resp.data as PromoResponse
                        // Stores the voucher in the promo box first, so the following checkPrice
                        // sends it through promo.getValue().
                        promo.setValue(response.voucher_name, response.formatted_discount, response.voucher_code)
                        checkPrice()
                        promoDialog?.dismiss()
                    }

                    override fun onError(msg: String, code: Int) {
                        // A rejected code stays in the open dialog with the server's message on
                        // the field.
                        promoField.error = msg
                        promoField.requestFocus()
                    }
                })
            }
        }
    }

    private fun goToSchedule() {
        // A schedule needs a location and a positive duration. Zero items, or items whose duration
        // × qty sums to 0, are refused.
        if (position != null && getDuration() > 0) {
            val data = ScheduleData(serviceType.id!!, getDuration(), position!!.latitude,
                    position!!.longitude)

            ScheduleActivity_.intent(this).data(data).startForResult(SCHEDULE_CODE)
        } else {
            showCustomError(getString(R.string.error_enter_address_and_item))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are applied. A cancelled payment-method screen instead clears the
        // payment choice below.
        if (resultCode == Activity.RESULT_OK) {
            val extras = data?.extras
            if (requestCode == SCHEDULE_CODE) {
                if (extras != null) {
                    val selectedCleaner = extras.getIntegerArrayList("selectedCleaner")
                    val selectedDate = extras.getString("selectedDate")
                    // getInt returns 0 when the key is absent, so a missing branch becomes 0
                    // rather than null.
                    val selectedBranch = extras.getInt("selectedBranch")
                    if (selectedDate != null && selectedCleaner != null) {
                        // The date arrives as "yyyy-MM-dd HH:mm" and is shown as "dd MMM yyyy
                        // HH:mm". For example, "2020-01-05 09:30" becomes "05 Jan 2020 09:30".
                        val date = DateTime.parse(selectedDate, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
                        schedule.setValue(date.toString("dd MMM yyyy HH:mm"))
                        this.selectedBranch = selectedBranch
                        this.selectedDate = selectedDate
                        this.selectedCleaner = selectedCleaner
                        checkPrice()
                    }
                }
            } else if (requestCode == PAYMENT_METHOD_CODE) {
                val data = if (extras != null) extras.getParcelable<PaymentMethodResponse>("paymentMethod") else null
                if (data != null) {
                    payment.setValue(data.name)
                    // Copies the child method's name onto the parent payment so the confirmation
                    // carries it.
                    selectedPayment?.payment_method_name = data.name
                    selectedPaymentId = data.id
                }
            } else if (requestCode == ADDRESS_CODE) {
                val selectedAddress = if (extras != null) extras.getParcelable<AddressResponse>("selectedAddress") else null
                if (selectedAddress != null) {
                    setDefaultAddress(selectedAddress)
                }
            } else if (requestCode == PEST_CONTROL_OPTION_CODE) {
                // The returned list replaces the whole selection instead of merging with it.
                val selectOption = if (extras != null) extras.getParcelableArrayList<ItemResult>("selectOptionItem") else null
                if (selectOption != null) {
                    pestControl.addItem(String.format("%s Item", selectOption.size), selectOption.toList())
                    selectItems = selectOption
                    resetSchedule()
                }
            } else if (requestCode == GUEST_CODE) {
                // Overwritten even when no extras come back, which leaves guestIdentity null.
                guestIdentity = if (extras != null) extras.getParcelable<GuestIdentity>("guestIdentity") else null
                if (guestIdentity != null) {
                    identity.setValue(guestIdentity!!)
                }
            }
        } else if (requestCode == PAYMENT_METHOD_CODE) {
            // Backing out of the child method list drops the parent choice too, because it has no
            // usable value alone.
            selectedPayment = null
            selectedPaymentId = null
            payment.reset()
        }
    }

    /**
     * Checks run in a fixed order: guest identity, address, items, schedule, payment, then the
     * price-based checks. The first failure sets the message and later ones are skipped by the
     * validation flag.
     */
    fun goToConfirm() {
        val itemExtra = selectItems.map { pest ->
            ItemExtraConfirm(null, listOf(ItemConfirm(pest.id, pest.name, pest.duration, pest.qty, null)))
        }
        var validation = true
        var errorMsg: String? = getString(R.string.error_field_completed)
        if (!UserUtil.getInstance(this).isLoggedIn) {
            // A guest with no map data returns without any message.
            val map = mapBoxView.data ?: return
            this.addressName = map.addressName
            this.addressDetail = map.addressDetail
            if (guestIdentity == null) {
                validation = false
                errorMsg = getString(R.string.error_enter_user_data)
            }
        }

        if (position == null && validation) {
            validation = false
            errorMsg = getString(R.string.error_enter_address)
        }

        if (itemExtra.isEmpty() && validation) {
            validation = false
            errorMsg = getString(R.string.error_enter_pest_control_item)
        }

        if ((selectedDate.isEmpty() || selectedCleaner.isEmpty() || selectedBranch == null) && validation) {
            validation = false
            errorMsg = getString(R.string.error_select_cleaning_schedule)
        }

        if (selectedPayment == null && validation) {
            validation = false
            errorMsg = getString(R.string.error_select_payment_method)
        }

        // Price checks run only when a price exists. Inside, the wallet and prepaid checks do not
        // test the flag, so their message replaces the minimum-order one.
        priceResponse?.let { price ->
            if (validation) {
                // For example, a base price of "80000" against a min of 100000 fails and shows
                // minStr.
                if (price.base_price!!.toDouble() < serviceType.min!!) {
                    validation = false
                    errorMsg = String.format(getString(R.string.error_minimum_order), serviceType.minStr)
                }
                if (selectedPayment!!.payment_method_id == 3) {
                    // Payment method id 3 compares the balance with the grand total. A balance of
                    // 50000 against a total of 75000 fails, and a missing balance counts as 0.
                    val saldo = selectedPayment?.saldo ?: 0.0
                    if (saldo < priceResponse?.grand_total!!.toDouble()) {
                        validation = false
                        errorMsg = String.format(getString(R.string.error_wallet_not_enough),
                                selectedPayment?.formatted_saldo)
                    }
                }

                if (selectedPayment!!.payment_method_id == 5) {
                    // Payment method id 5 compares the balance, in hours, with the summed
                    // durationTotal of the items. A balance of 2.0 against 3.0 hours fails.
                    var duration = 0.0
                    itemExtra.map {
                        it.item.map {
                            duration += it.durationTotal
                        }
                    }
                    val saldo = selectedPayment?.saldo ?: 0.0
                    if (saldo < duration) {
                        validation = false
                        errorMsg = String.format(getString(R.string.error_prepaid_not_enough),
                                NumberUtil.formatHourString(saldo))
                    }
                }
            }
        }

        if (validation) {
            // Passing every check means position, price, payment and branch are set. addressName
            // and addressDetail still come from either the address or the map data.
            PestControlConfirmationActivity_.intent(this@PestControlActivity)
                    .pestConfirm(OrderItemConfirm(serviceType.id!!, serviceType.name!!,
                            guestIdentity?.fullName, guestIdentity?.phoneNo, guestIdentity?.email,
                            addressId, addressName!!, addressDetail!!, position!!.latitude,
                            position!!.longitude, selectedDate, selectedCleaner,
                            priceResponse!!, itemExtra, selectedPayment!!, selectedBranch!!,
                            null, promo.getValue(), selectedPaymentId)).start()

        } else {
            showCustomError(errorMsg!!)
        }
    }

    /**
     * Request codes for each child activity, used to route results in onActivityResult.
     */
    companion object {
        val SCHEDULE_CODE = 1
        val PAYMENT_METHOD_CODE = 2
        val PEST_CONTROL_OPTION_CODE = 3
        val ADDRESS_CODE = 4
        val GUEST_CODE = 5
    }
}
