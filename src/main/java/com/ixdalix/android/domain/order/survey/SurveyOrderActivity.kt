/*
 * Collects a survey order: address, service item or package, schedule, area details, payment,
 * promo and, for package categories, up to five photos, then passes it all to a confirmation
 * screen. afterView reads the launch extras and switches the layout between package mode (a deep
 * category with deep_package set, which fills deepCategoryId) and regular mode. It also wires each
 * option box to a dialog or screen and asks SurveyOrderPresenter for the first data. The View
 * callbacks store what the presenter reports, and dialog and activity results arrive in the
 * selection callbacks and onActivityResult. Changes of address, item, package, schedule or promo
 * end in checkPrice. orderNow validates the gathered state and shows the terms dialog, and onNext
 * builds SurveyConfirmationData from that same state.
 */
package com.ixdalix.android.domain.order.survey

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat

import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.google.android.flexbox.FlexboxLayout
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.PermissionListener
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
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.domain.order.dialog.InsuranceInformationDialogFragment
import com.ixdalix.android.domain.order.dialog.OrderPromoDialogFragment
import com.ixdalix.android.domain.order.dialog.SelectedAddressCallback
import com.ixdalix.android.domain.order.dialog.SelectedPromoCallback
import com.ixdalix.android.domain.order.dialog.ServiceAddressDialogFragment
import com.ixdalix.android.domain.order.dialog.TermConditionCallback
import com.ixdalix.android.domain.order.dialog.TermConditionDialogFragment
import com.ixdalix.android.domain.order.survey.calendar.SurveyScheduleActivity_
import com.ixdalix.android.domain.order.survey.calendar.model.SurveyScheduleData
import com.ixdalix.android.domain.order.survey.confirmation.SurveyOrderConfirmationActivity_
import com.ixdalix.android.domain.order.survey.dialog.DeepPackageDialogFragment
import com.ixdalix.android.domain.order.survey.dialog.SelectedDeepPackageCallback
import com.ixdalix.android.domain.order.survey.dialog.SurveyInformationCallback
import com.ixdalix.android.domain.order.survey.dialog.SurveyInformationDialogFragment
import com.ixdalix.android.domain.order.survey.model.SurveyConfirmationData
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.form.order.SurveyPriceCheckForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromo
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.service.DeepCategoryResponse
import com.ixdalix.android.service.rest.response.service.DeepServiceItemResponse
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse
import com.ixdalix.android.util.ActivityBridge
import com.vansuita.pickimage.bundle.PickSetup
import com.vansuita.pickimage.dialog.PickImageDialog

import java.io.ByteArrayOutputStream

import mehdi.sakout.fancybuttons.FancyButton

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime

@EActivity(R.layout.activity_survey_order)
open class SurveyOrderActivity : BaseActivity(),
    SurveyOrderContract.View, SelectedPaymentCallback, SelectedAddressCallback, SelectedPromoCallback,
    SurveyInformationCallback, SelectedDeepPackageCallback, TermConditionCallback {

    /**
     * Required extra: its id, name, image, code and min are force-unwrapped in several places, so
     * they must be present when the screen starts.
     */
    @Extra
    lateinit var serviceType: Type

    /**
     * Optional extra, tested with isInitialized; when present its code and name become the
     * preselected promo before any promo list loads.
     */
    @Extra
    lateinit var extraPromo: ExtraPromo

    /**
     * Optional extra, tested with isInitialized; its name is appended to serviceName, and only its
     * deep_package flag turns on package mode.
     */
    @Extra
    lateinit var deepCategory: DeepCategoryResponse
    /**
     * Non-null only when deepCategory was passed with deep_package true; afterView, the address
     * handlers, checkPrice, orderNow and onNext all branch on it to choose package mode.
     */
    private var deepCategoryId: Int? = null

    @ViewById
    lateinit var serviceTitleBox: ServiceTitleBoxView

    @ViewById
    lateinit var serviceAddressBox: ServiceAddressBoxView

    @ViewById
    lateinit var servicePaymentBox: ServiceOptionBoxView

    @ViewById
    lateinit var servicePriceBox: ServicePriceBoxView

    @ViewById
    lateinit var servicePromoBox: ServicePromoBoxView

    @ViewById
    lateinit var serviceSummaryBox: ServiceSummaryBoxView

    @ViewById
    lateinit var tncDescription: FontTextView

    /**
     * Opens the floor and notes dialog; its label depends on serviceType.code, and it is hidden in
     * package mode.
     */
    @ViewById
    lateinit var serviceLuasBox: ServiceOptionBoxView

    /**
     * Shown in package mode; in regular mode setServices shows or hides it from the service's
     * with_schedule flag.
     */
    @ViewById
    lateinit var serviceScheduleBox: ServiceOptionBoxView

    @ViewById
    lateinit var selectPackageBox: ServiceOptionBoxView

    @ViewById
    lateinit var uploadImageButton: FancyButton

    @ViewById
    lateinit var uploadImageContainer: LinearLayout

    @ViewById
    lateinit var imageConditionTitle: FontTextView

    @ViewById
    lateinit var imageConditionSubtitle: FontTextView

    /**
     * Holds one preview view per picked photo; checkImageUploaded hides it when there are none.
     */
    @ViewById
    lateinit var imagePreview: FlexboxLayout

    @ViewById
    lateinit var selectedServiceBox: ServiceOptionBoxView

    @ViewById
    lateinit var grantTotalPrice: FontTextView

    private lateinit var presenter: SurveyOrderPresenter
    /**
     * Created once in afterView; orderNow shows it when validation passes, and onNext dismisses
     * it.
     */
    private lateinit var termConditionDialog: TermConditionDialogFragment

    /**
     * Either the service type name or, with a deep category, "<type name> <category name>"; it is
     * shown in the title box and passed to scheduling and confirmation.
     */
    private var serviceName: String = ""
    /**
     * Machine-format date from the schedule screen, or the current time in pattern yyyy-MM-dd
     * HH:mm, which orderNow fills in when no schedule is needed.
     */
    private var selectedDate: String? = null
    private var selectedFormattedDate: String? = null
    /**
     * Integer list from the schedule result, passed to confirmation unchanged.
     */
    private var selectedCleaner: List<Int> = arrayListOf()
    private var selectedAddress: AddressResponse? = null
    private var selectedPayment: PaymentGenericResponse? = null
    /**
     * Promo code; null means no promo, and the promo box acts as a toggle on this value.
     */
    private var selectedPromo: String? = null
    private var selectedPromoName: String? = null
    /**
     * Set from the schedule result and then overwritten by every setPrice with the response's
     * branch_id, so the last price answer wins.
     */
    private var selectedBranch: Int? = null
    /**
     * Area value typed in the information dialog; orderNow requires it to be non-empty in regular
     * mode.
     */
    private var floor: String = ""
    private var notes: String = ""
    /**
     * Photo key to Base64 PNG; the upload button is disabled once five entries exist, and onNext
     * hands the keys to the confirmation screen.
     */
    private var uploadedImage: MutableMap<Int, String> = mutableMapOf()
    /**
     * Whether a schedule is required; forced true in package mode, otherwise taken from the
     * service item.
     */
    private var withSchedule: Boolean = false
    /**
     * Minimum area from the service item, passed to the information dialog.
     */
    private var minimumArea: Int = 0

    private var selectedServiceItem: ServiceItemResponse? = null
    /**
     * Latest price shown; null until the first setPrice, after which checkPrice keeps it non-null,
     * even if only with a default PriceResponse.
     */
    private var priceResponse: PriceResponse? = null
    private var insuranceInfoData: InsuranceInfoResponse? = null

    /**
     * These lists are filled by presenter callbacks and read when their dialogs open; they stay
     * empty until the callbacks arrive.
     */
    private var paymentData: MutableList<PaymentGenericResponse> = arrayListOf()
    private var addressData: MutableList<AddressResponse> = arrayListOf()
    private var availablePromoData: MutableList<AvailablePromo> = arrayListOf()

    private var deepPackageData: MutableList<DeepServiceItemResponse> = arrayListOf()
    private var selectedDeepItem: DeepServiceItemResponse? = null

    /**
     * Builds the screen once the views are bound: toolbar, terms link, mode switch, box listeners,
     * and finally the presenter that loads the first data.
     */
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.order))
        // The first occurrence of the terms text inside the label is coloured, styled and made
        // clickable; a tap opens the terms page at serviceType.tncUrl.
        SpanEZ.from(tncDescription)
            .withContent(R.string.label_order_tnc)
            .foregroundColor(Word.findFirst(getString(R.string.terms_conditions)), R.color.colorPrimary)
            .style(Word.findFirst(getString(R.string.terms_conditions)), 4)
            .clickable(Word.findFirst(getString(R.string.terms_conditions))) {
                TermConditionActivity_.intent(this)
                    .url(serviceType.tncUrl)
                    .viewTitle(getString(R.string.label_term_cond))
                    .start()
            }.apply()

        serviceName = serviceType.name!!

        termConditionDialog = TermConditionDialogFragment.newInstance(serviceType.tncUrl)
        // The isInitialized check is needed because reading an unset lateinit extra throws.
        if (::deepCategory.isInitialized) {
            serviceName = String.format("%s %s", serviceType.name, deepCategory.category_name)
            // A deep category without deep_package only changes the displayed name; package mode
            // needs the flag.
            if (deepCategory.deep_package) {
                deepCategoryId = deepCategory.category_id

            }
        }
        serviceTitleBox.setValue(serviceName, serviceType.image!!)
        serviceAddressBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // Once addresses are loaded the user picks from a dialog that answers in
                // onAddressSelected; with none, the address list opens for ADDRESS_CODE and its
                // result is handled in onActivityResult.
                if (addressData.size > 0) {
                    ServiceAddressDialogFragment.newInstance(addressData)
                        .show(supportFragmentManager, "AddressDialog")
                } else {
                    AddressListActivity_.intent(this@SurveyOrderActivity).startForResult(ADDRESS_CODE)
                }

            }
        })
        serviceScheduleBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                goToSchedule()
            }
        })
        serviceLuasBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // The dialog gets the current floor, notes, minimumArea and service code; its
                // answer comes back through onInformationInput.
                SurveyInformationDialogFragment
                    .newInstance(floor, notes, minimumArea, serviceType.code!!)
                    .show(supportFragmentManager, "LuasDialog")
            }
        })
        servicePaymentBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                PaymentMethodDialogFragment.newInstance(paymentData)
                    .show(supportFragmentManager, "PaymentDialog")
            }
        })
        servicePromoBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                // With a promo set, a tap removes it, resets the box to the count of available
                // promos and reprices; without one it opens the promo dialog with the current base
                // price and branch, whose choice returns through onPromoSelected.
                if (selectedPromo != null) {
                    selectedPromo = null
                    servicePromoBox.reset(availablePromoData.size)
                    checkPrice()
                } else {
                    OrderPromoDialogFragment.newInstance(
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
        selectPackageBox.setListener(object : ButtonClickListener {
            override fun onButtonClick() {
                DeepPackageDialogFragment
                    .newInstance(deepPackageData)
                    .show(supportFragmentManager, "DeepPackageDialog")
            }
        })
        // Because selectedPromo is then non-null, loadAvailablePromo will not replace this preset
        // with the server's preselection.
        if (::extraPromo.isInitialized) {
            selectedPromo = extraPromo.promoCode
            selectedPromoName = extraPromo.promoName
            servicePromoBox.setPromo(extraPromo.promoName)
        }
        // Package mode always needs a schedule and photos, and it has no area, service item or
        // payment boxes; regular mode shows those boxes and hides the package and photo sections.
        if (deepCategoryId != null) {
            withSchedule = true
            imageConditionTitle.text = String.format(
                "Upload Foto Kondisi %s Saat Ini",
                deepCategory.category_name
            )
            imageConditionSubtitle.text = String.format(
                "*Maksimal 5 Foto (Diutamakan Foto untuk kondisi Ruang %s)",
                deepCategory.category_name
            )
            serviceLuasBox.visibility = View.GONE
            selectedServiceBox.visibility = View.GONE
            servicePaymentBox.visibility = View.GONE
            selectPackageBox.visibility = View.VISIBLE
            uploadImageContainer.visibility = View.VISIBLE
            serviceScheduleBox.hideDivider()
            serviceScheduleBox.visibility = View.VISIBLE
        } else {
            serviceLuasBox.visibility = View.VISIBLE
            selectedServiceBox.visibility = View.VISIBLE
            servicePaymentBox.visibility = View.VISIBLE
            selectPackageBox.visibility = View.GONE
            uploadImageContainer.visibility = View.GONE
        }
        // The same three-way code split is used again in onInformationInput and orderNow for units
        // and messages.
        when (serviceType.code) {
            "MP" -> serviceLuasBox.setLabelName("Luas Lantai")
            "PT" -> serviceLuasBox.setLabelName("Ukuran Kolam Renang")
            else -> serviceLuasBox.setLabelName("Luas Bangunan")
        }

        // The presenter is created after all listeners exist, since its callbacks update these
        // views; deepCategoryId tells it which mode to load.
        presenter = SurveyOrderPresenter(this, SurveyOrderInteractor(this))
        presenter.initData(
            serviceType.id!!,
            deepCategoryId
        )

    }

    override fun onResume() {
        super.onResume()
        trackScreen("Order ${serviceType.name}", "Order")
    }

    /**
     * Scheduling needs a chosen address, because the schedule screen receives the address id
     * together with the type id, name and category id; without one only a toast is shown.
     */
    private fun goToSchedule() {
        if(selectedAddress != null){
            SurveyScheduleActivity_.intent(this).data(
                SurveyScheduleData(
                    serviceType.id!!,
                    selectedAddress!!.id,
                    serviceName,
                    deepCategoryId
                )
            ).startForResult(SCHEDULE_CODE)
        }else {
            Toast.makeText(this, getString(R.string.error_enter_address),Toast.LENGTH_SHORT).show()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results are ignored, so previous selections stay.
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            when (requestCode) {
                SCHEDULE_CODE -> {
                    if (bundle != null) {
                        val date = bundle.getString("selectedDate")
                        val formattedDate = bundle.getString("selectedFormattedDate")
                        val cleaner = bundle.getIntegerArrayList("selectedCleaner")
                        // getInt returns 0 when the key is missing, so selectedBranch becomes 0
                        // rather than null in that case, and this happens even when the other
                        // values are missing.
                        selectedBranch = bundle.getInt("selectedBranch")
                        // All three values must be present; otherwise the schedule box and stored
                        // dates stay unchanged and no repricing happens.
                        if (!(date == null || formattedDate == null || cleaner == null)) {
                            serviceScheduleBox.setNameValue(formattedDate)
                            selectedDate = date
                            selectedFormattedDate = formattedDate
                            selectedCleaner = cleaner

                            checkPrice()
                        }
                    }
                }

                ADDRESS_CODE -> {

                    if(bundle != null){
                        // An address from the list screen goes through setDefaultAddress, the same
                        // path as a default address reported by the presenter.
                        val resp: AddressResponse? = bundle.getParcelable("selectedAddress")
                        resp?.let { setDefaultAddress(it) }
                    }

                }

            }
        }
    }

    override fun setServices(item: ServiceItemResponse) {

        // A null with_schedule keeps the previous value, false unless set earlier.
        if (item.with_schedule != null) {
            withSchedule = item.with_schedule
        }

        if (withSchedule) {
            serviceScheduleBox.visibility = View.VISIBLE
        } else {
            serviceScheduleBox.visibility = View.GONE
        }
        selectedServiceItem = item
        selectedServiceBox.setNameValue(item.name, item.description)

        if (item.minimum_area != null) {
            minimumArea = item.minimum_area
        }

        selectedServiceBox.setDescriptionAlert()
        checkPrice()
    }

    /**
     * Stores the address and reloads the region's packages or services, depending on mode.
     * checkPrice runs at once with the item still selected, before the new region's items arrive.
     */
    override fun setDefaultAddress(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)
        if (deepCategoryId != null) {
            presenter.loadDeepItems(
                deepCategoryId!!,
                data.region_id
            )
        } else {
            presenter.getServices(
                serviceType.id!!,
                data.region_id
            )
        }
        checkPrice()
    }

    /**
     * Stores the price, refreshes the summary, price and total views, and takes the branch from
     * the response. For the promo label, a discount string of "0" shows only the name; otherwise
     * the name is followed by formatted_discount in brackets.
     */
    override fun setPrice(resp: PriceResponse) {
        priceResponse = resp
        serviceSummaryBox.setValue(resp)
        servicePriceBox.setValue(resp)
        grantTotalPrice.text = resp.formatted_grand_total
        selectedBranch = resp.branch_id

        if (selectedPromo != null) {
            if (resp.discount != "0") {
                val promo = String.format("%s (%s)", selectedPromoName, resp.formatted_discount)
                servicePromoBox.setPromo(promo)
            } else {
                servicePromoBox.setPromo(selectedPromoName!!)
            }
        }
    }

    override fun setGenericPayment(data: MutableList<PaymentGenericResponse>) {
        paymentData = data
    }

    override fun loadAddress(data: MutableList<AddressResponse>) {
        addressData = data
    }

    /**
     * Always replaces the promo list; the server's preselected voucher is adopted only when no
     * promo is chosen, and otherwise the box shows the promo count. Neither branch calls
     * checkPrice.
     */
    override fun loadAvailablePromo(data: AvailablePromoResponse) {
        availablePromoData = data.promo.toMutableList()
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

    /**
     * A failed initial load shows an error, and dismissing it closes the screen.
     */
    override fun errorInit() {
        showCustomError(getString(R.string.error_system_message), object : DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    override fun loadInfo(data: InsuranceInfoResponse) {
        insuranceInfoData = data
    }

    override fun loadDeepPackageItems(data: MutableList<DeepServiceItemResponse>) {
        deepPackageData = data
    }

    override fun loadTips(tips: String?) {
        servicePriceBox.setOrderTips(tips)
    }

    /**
     * Does nothing until loadInfo has stored insurance data.
     */
    @Click
    fun learnInsurance() {
        if (insuranceInfoData != null) {
            InsuranceInformationDialogFragment.newInstance(insuranceInfoData!!)
                .show(supportFragmentManager, "InsuranceInfoDialog")
        }
    }

    /**
     * Only stores and displays the method; payment does not trigger repricing.
     */
    override fun onSelectedData(method: PaymentGenericResponse) {
        selectedPayment = method
        servicePaymentBox.setNameValue(method.payment_method_name)
    }

    override fun onAddressSelected(data: AddressResponse) {
        selectedAddress = data
        serviceAddressBox.setAddress(data)
        if (deepCategoryId != null) {
            presenter.loadDeepItems(
                deepCategoryId!!,
                data.region_id
            )
        } else {
            presenter.getServices(
                serviceType.id!!,
                data.region_id
            )
        }
        checkPrice()
    }

    /**
     * The promo box label is updated later, in setPrice, once the new price arrives.
     */
    override fun onPromoSelected(name: String, code: String) {
        selectedPromo = code
        selectedPromoName = name
        checkPrice()
    }

    override fun onInformationInput(floor: String, notes: String) {
        this.floor = floor
        this.notes = notes
        // The unit follows the service code: m3 for "PT", m2 for the others.
        when (serviceType.code) {
            "MP" -> serviceLuasBox.setNameValue(String.format("Luas Lantai : %sm2", floor), notes)
            "PT" -> serviceLuasBox.setNameValue(String.format("Ukuran Kolam Renang : %sm3", floor), notes)
            else -> serviceLuasBox.setNameValue(String.format("Luas Bangunan : %sm2", floor), notes)
        }

    }

    /**
     * Uses the package id in package mode and the service item id otherwise. With no address or no
     * item, it passes a default PriceResponse to setPrice locally instead of asking the presenter.
     * Otherwise it sends type, address, branch, promo and item ids to the presenter.
     */
    private fun checkPrice() {
        var serviceItem = if (deepCategoryId != null) {
            selectedDeepItem?.id
        } else {
            selectedServiceItem?.id
        }
        if (selectedAddress == null || serviceItem == null) {
            setPrice(PriceResponse())
        } else {
            presenter.checkPrice(
                SurveyPriceCheckForm(
                    serviceType.id!!,
                    selectedAddress?.id,
                    selectedBranch,
                    selectedPromo,
                    serviceItem
                )
            )
        }

    }

    /**
     * Checks run in a fixed order, and each failing check overwrites errorMessage unless it is
     * guarded by if (valid). For example, with no address and no payment method the address
     * message stays, but with no address and an empty floor the floor message wins because it is
     * not guarded.
     */
    @Click
    fun orderNow() {
        var valid = true
        var errorMessage = getString(R.string.error_field_completed)

        if (selectedAddress == null) {
            valid = false
            errorMessage = getString(R.string.error_enter_address)
        }
        if (withSchedule) {
            if (selectedDate == null || selectedBranch == null) {
                if (valid) {
                    valid = false
                    errorMessage = getString(R.string.error_select_survey_schedule)
                }
            }
        } else {
            // Without a schedule the order time is now, stored in the machine format and a display
            // format (dd MMM yyyy HH:mm).
            val now = DateTime.now()
            selectedDate = now.toString("yyyy-MM-dd HH:mm")
            selectedFormattedDate = now.toString("dd MMM yyyy HH:mm")
        }

        var serviceItem = if (deepCategoryId != null) {
            // Package mode needs at least one photo.
            if (uploadedImage.isEmpty()) {
                valid = false
                errorMessage = "Silahkan Upload Kondisi Saat Ini"
            }
            selectedDeepItem?.id
        } else {
            selectedServiceItem?.id
        }

        // A missing item id means no service or package is selected yet.
        if (serviceItem == null) {
            valid = false
            errorMessage = getString(R.string.error_select_service_needed)
        }
        // Area and payment are only required in regular mode, since those boxes are hidden in
        // package mode.
        if (deepCategoryId == null) {
            if (floor.isEmpty()) {
                valid = false
                errorMessage = when (serviceType.code!!) {
                    "MP" -> "Silahkan isi Luas Lantai yang dibersihkan"
                    "PT" -> "Silahkan isi Ukuran Kolam Renang yang dibersihkan"
                    else -> getString(R.string.error_enter_floor_size)
                }
            }

            if (selectedPayment == null) {
                if (valid) {
                    valid = false
                    errorMessage = getString(R.string.error_select_payment_method)
                }
            }
        }

        // Price rules run only when a price exists and all earlier checks passed; otherwise the
        // order is invalid and keeps whatever message was set earlier.
        val price = priceResponse
        if (price != null && valid) {
            // base_price is parsed as a double and must reach serviceType.min; the error shows
            // minStr.
            if (price.base_price!!.toDouble() < serviceType.min!!) {
                valid = false
                errorMessage = String.format(getString(R.string.error_minimum_order), serviceType.minStr)
            }

            selectedPayment?.let {
                // payment method 3 is paid from the user's wallet balance
                if (it.payment_method_id == 3) {
                    // A missing saldo counts as 0. For example, a saldo of 50000 against a
                    // grand_total of 75000 fails with the wallet message.
                    val saldoUser = it.saldo ?: 0.0
                    val grandTotal = priceResponse!!.grand_total!!.toDouble()
                    if (saldoUser < grandTotal) {
                        valid = false
                        errorMessage = String.format(getString(R.string.error_wallet_not_enough), it.formatted_saldo)
                    }
                }
            }
        } else {
            valid = false
        }

        if (valid) {
            // Passing validation only shows the terms dialog; onNext then builds the confirmation.
            termConditionDialog.show(supportFragmentManager, "TermAndCondition")
        } else {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Shows the package, stores it as the item checkPrice and orderNow use in package mode, and
     * reprices.
     */
    override fun onDeepPackageSelected(item: DeepServiceItemResponse) {
        selectPackageBox.setNameValue(item.name, item.description)
        selectedDeepItem = item
        checkPrice()
    }

    /**
     * Asks for storage and camera permissions first; the picker opens only if all are granted, and
     * only a result without an error is added.
     */
    @Click
    fun uploadImage() {
        checkPermission(object : PermissionListener {
            override fun result(granted: Boolean) {
                if (granted) {
                    val dialog = PickImageDialog.build(
                        PickSetup()
                            .setBackgroundColor(Color.WHITE)
                            .setCameraIcon(R.drawable.ic_camera)
                            .setGalleryIcon(R.drawable.ic_gallery)
                            .setTitleColor(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.colorPrimary,
                                    null
                                )
                            )
                            .setButtonTextColor(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.colorPrimary,
                                    null
                                )
                            )
                            .setCancelTextColor(Color.RED)
                            .setButtonOrientation(LinearLayout.HORIZONTAL)

                    )
                    dialog.setOnPickResult { r -> if (r.error == null) addImage(r.bitmap) }
                        .show(this@SurveyOrderActivity.supportFragmentManager)
                }
            }
        })
    }

    private fun addImage(image: Bitmap) {
        val bStream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument of 50 does not reduce the image.
        image.compress(Bitmap.CompressFormat.PNG, 50, bStream)
        val byteArray = bStream.toByteArray()
        // next free key, so a removed image never lets a new one overwrite a kept one
        val key = (uploadedImage.keys.maxOrNull() ?: -1) + 1
        // NO_WRAP gives a single line with no line breaks, so the string can be stored as one
        // property value.
        val value = Base64.encodeToString(byteArray, Base64.NO_WRAP)
        uploadedImage[key] = value

        // Inflated with the flexbox as parent so it gets the right layout params, but attachToRoot
        // is false because addView attaches it below.
        val previewView = LayoutInflater.from(this).inflate(R.layout.view_image_preview, imagePreview, false)
        val imageView = previewView.findViewById<ImageView>(R.id.content)
        imageView.setImageBitmap(image)
        // The delete handler captures this image's key and view, so it removes exactly this entry
        // and thumbnail and then rechecks the count.
        previewView.findViewById<ImageView>(R.id.delete).setOnClickListener {
            imagePreview.removeView(previewView)
            uploadedImage.remove(key)
            checkImageUploaded()
        }
        imagePreview.addView(previewView)
        checkImageUploaded()

    }

    /**
     * Hides the preview area when empty and disables the upload button at five photos; for
     * example, deleting one of five photos enables it again.
     */
    private fun checkImageUploaded() {
        if (uploadedImage.isEmpty()) {
            imagePreview.visibility = View.GONE
        } else {
            imagePreview.visibility = View.VISIBLE
        }
        uploadImageButton.isEnabled = uploadedImage.count() < 5
    }

    /**
     * Requests the three permissions through Dexter and reports true only if all were granted.
     * When a rationale is due it continues the request without showing one. onDismiss, if called,
     * reports false.
     */
    private fun checkPermission(listener: PermissionListener) {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).withListener(object : MultiplePermissionsListener,
                DialogDismissListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // report is force-unwrapped.
                    listener.result(report!!.areAllPermissionsGranted())
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    token?.continuePermissionRequest()
                }

                override fun onDismiss() {
                    listener.result(false)
                }
            }).check()
    }

    /**
     * In package mode each photo is written to ActivityBridge under its key as a string, and the
     * key list goes into the confirmation data; in regular mode that list stays empty. The
     * address, dates, price and item are the values orderNow checked or filled before the terms
     * dialog appeared.
     */
    override fun onNext() {
        var uploaded: MutableList<Int> = arrayListOf()
        var serviceItem = if (deepCategoryId != null) {
            // images are handed to the confirmation screen through ActivityBridge, keyed by their index
            for ((key, value) in uploadedImage) {
                uploaded.add(key)
                ActivityBridge.getInstance(this).setStringProperty(key.toString(), value)
            }
            selectedDeepItem?.id
        } else {
            selectedServiceItem?.id
        }

        SurveyOrderConfirmationActivity_.intent(this).confirm(
            SurveyConfirmationData(
                serviceName,
                serviceType,
                selectedAddress!!,
                selectedFormattedDate!!,
                selectedDate!!,
                priceResponse!!,
                selectedPayment,
                selectedBranch!!,
                floor,
                notes,
                selectedPromo,
                selectedCleaner,
                deepCategoryId,
                serviceItem!!,
                uploaded
            )
        ).start()
        // Closes the terms dialog that orderNow opened, after the confirmation screen is started.
        termConditionDialog.dismiss()
    }

    companion object {
        /**
         * These request codes tell onActivityResult which launched screen is answering: the
         * schedule screen or the address list.
         */
        const val SCHEDULE_CODE = 1
        const val ADDRESS_CODE = 2
    }


}
