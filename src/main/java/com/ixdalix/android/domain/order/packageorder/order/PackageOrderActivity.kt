/*
 * Runs the order screen for a cleaning package. It collects an address, a schedule for each item
 * in the package and a payment method, then checks them all and opens the confirmation screen. The
 * presenter loads the items, the payment options and the default address, and it returns each
 * result through the View callbacks declared here. Three maps keyed by item index hold what each
 * schedule result returns. Any change of position clears them, and checkPrice asks the presenter
 * for a price only when a position exists and no stored branch is zero. next() checks this state
 * in a fixed order and passes it on as one PackageConfirm.
 */
package com.ixdalix.android.domain.order.packageorder.order

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView

import com.google.android.gms.maps.model.LatLng
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.PositionCallback
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.MapAutoCompleteView
import com.ixdalix.android.common.view.OrderAddressBoxView
import com.ixdalix.android.common.view.OrderIdentitasBoxView
import com.ixdalix.android.common.view.OrderOptionBoxView
import com.ixdalix.android.common.view.OrderPromoBoxView
import com.ixdalix.android.common.view.PackageItemBoxView
import com.ixdalix.android.common.view.WorkaroundMapFragment
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.order.address.AddressListActivity_
import com.ixdalix.android.domain.order.common.PaymentAdapter
import com.ixdalix.android.domain.order.common.model.PackageConfirm
import com.ixdalix.android.domain.order.common.model.PackageServiceItem
import com.ixdalix.android.domain.order.packageorder.confirmation.PackageOrderConfirmActivity_
import com.ixdalix.android.domain.schedule.ScheduleActivity_
import com.ixdalix.android.domain.schedule.model.ScheduleData
import com.ixdalix.android.service.rest.form.order.PackagePriceCheckForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderItemResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.payment.PaymentMethodResponse
import com.ixdalix.android.util.NumberUtil
import com.ixdalix.android.util.UserUtil
import com.orhanobut.dialogplus.DialogPlus

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_package_order)
open class PackageOrderActivity : BaseActivity(), PackageOrderContract.View {
    /**
     * Request codes for the screens this activity starts, so onActivityResult can tell which
     * result came back.
     */
    companion object {
        val PAYMENT_METHOD_CODE = 1
        val ADDRESS_CODE = 2
        val SCHEDULE_CODE = 3
    }

    /**
     * The package chosen by the caller. Its id, name, service_type_id and formatted_price feed
     * loading, display, price checks and the final order.
     */
    @Extra lateinit var packageOrder: PackageOrderResponse

    @ViewById lateinit var mapBoxView: MapAutoCompleteView
    /**
     * The JVM getter name is changed because a property named title would otherwise produce a
     * getTitle() that clashes with the one Activity already declares.
     */
    @get:JvmName("getTitle_2")
    @ViewById lateinit var title: FontTextView
    @ViewById lateinit var basePrice: FontTextView
    @ViewById lateinit var transportPrice: FontTextView
    @ViewById lateinit var totalPrice: FontTextView
    @ViewById lateinit var promoPrice: FontTextView

    @ViewById lateinit var itemContainer: LinearLayout
    @ViewById lateinit var address: OrderAddressBoxView
    @ViewById lateinit var identity: OrderIdentitasBoxView
    @ViewById lateinit var promo: OrderPromoBoxView
    @ViewById lateinit var payment: OrderOptionBoxView

    /**
     * Set by the map callback or by setDefaultAddress. While it is null, the schedule screen
     * cannot be opened, no price is requested and next() shows the address error.
     */
    private var position: LatLng? = null
    private var addressDetail: String? = null
    /**
     * Only a saved address supplies an id, so on the map path this stays null when it reaches
     * PackageConfirm.
     */
    private var addressId: Int? = null
    private var addressName: String? = null


    private lateinit var paymentAdapter: PaymentAdapter
    /**
     * A payment with child options is held in pendingPayment until PaymentMethodActivity returns a
     * concrete method. Only then does it become selectedPayment, with selectedPaymentId set to
     * that method's id. Payments without children leave the id null.
     */
    private var selectedPayment: PaymentResponse? = null
    private var selectedPaymentId: String? = null
    private var pendingPayment: PaymentResponse? = null

    /**
     * Holds the last price from setPrice. next() will not go on while it is null.
     */
    private var priceResponse: PriceResponse? = null
    private lateinit var presenter: PackageOrderPresenter

    private var packageOrders: List<PackageOrderItemResponse> = ArrayList()

    private var paymentDialog: DialogPlus? = null

    /**
     * Keyed by the item's index, which is also its child index in itemContainer. A branch of 0 and
     * an empty schedule mean that item is still unscheduled.
     */
    private val branchs: MutableMap<Int, Int> = mutableMapOf()
    private val schedules: MutableMap<Int, String> = mutableMapOf()
    private val cleaners: MutableMap<Int, List<Int>> = mutableMapOf()

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_cleaning_package))
        // The presenter must exist before loadData runs, because loadData calls it right away.
        presenter = PackageOrderPresenter(this, PackageOrderInteractor(this))
        presenter.onCreate()

        title.text = packageOrder.name

        address.setListener(
            object : ButtonClickListener {
                override fun onButtonClick() {
                    AddressListActivity_
                        .intent(this@PackageOrderActivity)
                        .startForResult(ADDRESS_CODE)
                }
            }
        )

        payment.setListener(
            object : ButtonClickListener {
                override fun onButtonClick() {
                    paymentDialog?.show()
                }
            }
        )

        identity.setListener(
            object : ButtonClickListener {
                override fun onButtonClick() {
                }
            }
        )

        promo.setListener(
            object : ButtonClickListener {
                override fun onButtonClick() {
                }
            }
        )

        // These show the package's list price until setPrice replaces them with the calculated
        // figures.
        basePrice.text = packageOrder.formatted_price
        totalPrice.text = packageOrder.formatted_price

        loadData()
    }

    /**
     * Logged-in users pick from saved addresses and the presenter is initialised for them. Guests
     * pick a point on the map instead, and every position change clears all schedules, because
     * each schedule was requested for the old coordinates.
     */
    fun loadData() {
        presenter.getPackageItem(packageOrder.id)

        if (UserUtil.getInstance(this).isLoggedIn) {
            address.visibility = View.VISIBLE
            mapBoxView.visibility = View.GONE
            identity.visibility = View.GONE

            presenter.init(packageOrder.service_type_id)
        } else {
            identity.visibility = View.VISIBLE
            address.visibility = View.GONE
            mapBoxView.visibility = View.VISIBLE

            mapBoxView.positionCallback =
                object : PositionCallback {
                    override fun OnPositionUpdated(pos: LatLng) {
                        position = pos
                        resetSchedule()
                    }
                }

            mapBoxView.setTouchListener(object : WorkaroundMapFragment.OnTouchListener {
                override fun onTouch() {
                    // Stops the surrounding ScrollView from taking the touch, so a drag on the map
                    // moves the map and not the page.
                    findViewById<ScrollView>(R.id.container).requestDisallowInterceptTouchEvent(true)
                }
            })
        }
    }

    override fun loadInfo(data: InsuranceInfoResponse) {
    }

    override fun loadAddress(data: List<AddressResponse>) {
    }

    override fun loadPackageData(data: List<PackageOrderResponse>) {
    }

    /**
     * Payment options are requested only after the items arrive. Each item gets a box view in list
     * order, so the index i passed to ScheduleActivity matches both the map keys and the child
     * position that onActivityResult uses later.
     */
    override fun loadItem(items: List<PackageOrderItemResponse>) {
        presenter.getPayments(packageOrder.service_type_id)

        packageOrders = items

        items.forEachIndexed { i, item ->
            val view = PackageItemBoxView(this, null)

            view.setListner(
                object : ButtonClickListener {
                    override fun onButtonClick() {
                        // Without a position the click does nothing, because ScheduleData needs
                        // coordinates.
                        if (position != null) {
                            ScheduleActivity_
                                .intent(this@PackageOrderActivity)
                                .index(i)
                                .data(
                                    ScheduleData(
                                        item.service_type_id,
                                        item.duration,
                                        position!!.latitude,
                                        position!!.longitude
                                    )
                                )
                                .startForResult(SCHEDULE_CODE)
                        }
                    }
                }
            )

            // reset schedule
            branchs[i] = 0
            // Seeding zeros keeps checkPrice quiet until every item is scheduled. For example,
            // with two items and only the first given branch 7, the map is {0: 7, 1: 0}, so no
            // price request is sent.
            schedules[i] = ""
            cleaners[i] = ArrayList()

            view.setValue(item)

            itemContainer.addView(view)
        }

        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    /**
     * Builds the payment picker that the payment box opens. Until this runs, paymentDialog is null
     * and tapping the box does nothing.
     */
    override fun setPayment(payments: List<PaymentResponse>) {
        paymentAdapter = PaymentAdapter(this, payments)

        val inflater = LayoutInflater.from(this)
        val view = inflater!!.inflate(R.layout.view_popup_header, null)

        (view.findViewById<FontTextView>(R.id.title)).text = getString(R.string.label_set_payment_method)
        val close = view.findViewById<ImageView>(R.id.close)

        paymentDialog = DialogPlus.newDialog(this)
            .setAdapter(paymentAdapter)
            .setHeader(view)
            .setOnItemClickListener { plus, o, view, i ->
                if (i >= 0) {
                    val item = paymentAdapter.getItem(i) as PaymentResponse?

                    if (item != null) {
                        paymentDialog?.dismiss()

                        // A child flag of true means a specific method must still be chosen on
                        // another screen. The current selection stays unchanged until that screen
                        // returns OK.
                        if (!item.child!!) {
                            selectedPayment = item
                            selectedPaymentId = null
                            payment.setValue(item.payment_method_name!!)
                        } else {
                            pendingPayment = item
                            PaymentMethodActivity_
                                .intent(this)
                                .startForResult(PAYMENT_METHOD_CODE)
                        }
                    }
                }
            }
            .create()

        close.setOnClickListener {
            paymentDialog?.dismiss()
        }
    }

    /**
     * Also used for an address returned by AddressListActivity. Moving the position clears every
     * item's schedule.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        position = LatLng(data.latitude, data.longitude)
        addressDetail = data.detail
        addressName = data.name_google
        addressId = data.id

        address.setValue(data.name, data.name_google, data.detail)

        resetSchedule()
    }

    override fun setGenericPayment(data: List<PaymentGenericResponse>) {
    }

    /**
     * Clears the item views and all three maps. The maps end up empty rather than zero-filled, so
     * checkPrice then sends a request with an empty branch list, and next() treats the missing
     * entries as unscheduled.
     */
    private fun resetSchedule() {
        val childCount = itemContainer.childCount

        if (childCount > 0) {
            for (i in 0..(childCount - 1)) {
                (itemContainer.getChildAt(i) as PackageItemBoxView).reset()
            }
        }

        schedules.clear()
        branchs.clear()
        cleaners.clear()

        checkPrice()
    }

    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp

        basePrice.text = resp.formatted_base_price
        transportPrice.text = resp.formatted_transport_fee
        totalPrice.text = resp.formatted_grand_total
    }

    override fun loadTips(tips: String?) {
    }

    /**
     * Only RESULT_OK results are handled, so a cancelled screen leaves all selections as they
     * were.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            var paymentMethodData: PaymentMethodResponse? = null
            var selectedAddress: AddressResponse? = null

            val extras = data?.extras

            if (requestCode == SCHEDULE_CODE) {
                if (extras != null) {
                    val cls = extras.getIntegerArrayList("selectedCleaner")
                    val dt = extras.getString("selectedDate")
                    val branch = extras.getInt("selectedBranch")
                    // Bundle.getInt returns 0 when the key is missing, so a result without an
                    // index would be stored for the first item.
                    val indx = extras.getInt("itmIdx")

                    if (dt != null && cls != null) {
                        schedules[indx] = dt
                        branchs[indx] = branch
                        cleaners[indx] = cls

                        // The raw "yyyy-MM-dd HH:mm" string is kept for the order. The parsed
                        // value is used only to show the date in "dd MMM yyyy HH:mm" form on the
                        // item's box.
                        val parsed = DateTime.parse(dt, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))

                        (itemContainer.getChildAt(indx) as PackageItemBoxView).setSchedule(parsed.toString("dd MMM yyyy HH:mm"))

                        checkPrice()
                    }
                }
            } else if (requestCode == PAYMENT_METHOD_CODE) {
                if (extras != null) {
                    paymentMethodData = extras.getParcelable("paymentMethod")
                }

                if (paymentMethodData != null) {
                    payment.setValue(paymentMethodData.name)
                    // The pending parent payment becomes the selection, and its
                    // payment_method_name is overwritten with the name of the chosen method.
                    selectedPayment = pendingPayment

                    selectedPayment?.payment_method_name = paymentMethodData.name
                    selectedPaymentId = paymentMethodData.id
                }
            } else if (requestCode == ADDRESS_CODE) {
                if (extras != null) {
                    selectedAddress = extras.getParcelable("selectedAddress")
                }

                if (selectedAddress != null) {
                    setDefaultAddress(selectedAddress)
                }
            }
        }
    }

    /**
     * Collects branches in insertion order, since mutableMapOf keeps it, and stops at the first
     * zero. For example, {0: 4, 1: 0, 2: 9} stops at index 1, so no request is sent at all.
     */
    private fun checkPrice() {
        val branch = ArrayList<Int>()

        var shouldBreak = false
        branchs.forEach { (key, value) ->
            if (!shouldBreak) {
                if (value == 0) {
                    shouldBreak = true
                } else {
                    branch.add(value)
                }
            }
        }

        if (position != null && !shouldBreak) {
            presenter.checkPrice(
                PackagePriceCheckForm(
                    packageOrder.id,
                    position!!.latitude,
                    position!!.longitude,
                    branch
                )
            )
        }
    }


    @Click
    fun next() {
        // The generic message is the fallback when no more specific check sets an error.
        var error = getString(R.string.error_field_completed)

        // A guest without a map selection leaves the method here with no error shown.
        if (!UserUtil.getInstance(this).isLoggedIn) {
            val data = mapBoxView.data

            if (data != null) {
                addressName = data.addressName
                addressDetail = data.addressDetail
            } else {
                return
            }
        }

        if (position == null) {
            error = getString(R.string.error_enter_address)
        }

        val branch = ArrayList<Int>()
        val itemOrder = ArrayList<PackageServiceItem>()

        var totaDuration = 0.0
        // found starts false when there is no position, and every later failed check also clears
        // it. Only the checks that write an error message decide which message the user sees.
        var found = position != null
        // stops at the first item without a complete schedule
        var scheduled = true

        packageOrders.forEachIndexed { idx, item ->
            val itemBranch = branchs[idx]
            val itemSchedule = schedules[idx]
            val itemCleaners = cleaners[idx]

            if (scheduled) {
                // An item counts as complete only with a nonzero branch, a non-empty schedule and
                // at least one cleaner. With three items where item 1 is incomplete, only item 0
                // is collected and items 1 and 2 are skipped.
                if (itemBranch != null && itemBranch != 0 && !itemSchedule.isNullOrEmpty() && itemCleaners != null && itemCleaners.isNotEmpty()) {
                    totaDuration += item.duration

                    itemOrder.add(
                        PackageServiceItem(
                            itemBranch,
                            "",
                            "",
                            item.service_name,
                            item.service_type_id,
                            itemSchedule.toString(),
                            item.duration,
                            itemCleaners
                        )
                    )

                    branch.add(itemBranch)
                } else {
                    // This replaces the address error set above, so when both are missing the user
                    // sees the schedule message.
                    error = getString(R.string.error_select_cleaning_schedule)
                    found = false
                    scheduled = false
                }
            }
        }

        // The payment check runs only when address and schedules passed, so at most one of these
        // messages is shown.
        if (selectedPayment == null && found) {
            error = getString(R.string.error_select_payment_method)
            found = false
        }

        // A missing price with everything else valid leaves the error at the generic message.
        if (priceResponse == null && found) {
            found = false
        }

        if (priceResponse != null && found) {
            // For method id 3, saldo is compared with the grand total. A missing saldo counts as
            // 0.0, which fails any positive total.
            if (selectedPayment!!.payment_method_id == 3) {
                val saldo = selectedPayment?.saldo ?: 0.0

                if (saldo < priceResponse!!.grand_total!!.toDouble()) {
                    error = String.format(getString(R.string.error_wallet_not_enough), selectedPayment?.formatted_saldo)
                    found =  false
                }
            }

            if (selectedPayment!!.payment_method_id == 5) {
                val saldo = selectedPayment?.saldo ?: 0.0

                // For method id 5, saldo is compared with the summed durations of the scheduled
                // items. For example, items of 2.0 and 3.0 need at least 5.0, so a saldo of 4.0
                // fails.
                if (saldo < totaDuration) {
                    error = String.format(getString(R.string.error_prepaid_not_enough), NumberUtil.formatHourString(saldo))
                    found =  false
                }
            }
        }

        // Reaching this point means a position, a complete schedule for every item, a payment and
        // a price all exist, which is why the non-null assertions are used.
        if (found) {
            PackageOrderConfirmActivity_
                .intent(this)
                .packageConfirm(
                    PackageConfirm(
                        addressId,
                        addressName.toString(),
                        addressDetail.toString(),
                        packageOrder.id,
                        packageOrder.name,
                        selectedPaymentId,
                        selectedPayment!!,
                        priceResponse!!,
                        branch,
                        itemOrder
                    )
                )
                .start()
        } else {
            // Shows whichever error the checks above set last.
            showCustomError(error)
        }
    }
}
