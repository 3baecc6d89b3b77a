/*
 * Collects the choices for a fogging-disinfectant order on one screen and passes them to the
 * confirmation screen once they pass validation. The activity is the view half of a presenter
 * pair. After the views bind, it wires each option box to a dialog or a child screen, creates the
 * presenter and asks it for data. The presenter answers through setPackage, setPayment,
 * setDefaultAddress and setPrice. Every method shares the private selection fields. Changing the
 * location or package clears the schedule and asks for a new price, and child screens report back
 * through onActivityResult using the companion request codes.
 */
package com.ixdalix.android.domain.order.foggingdisinfectant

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
import com.ixdalix.android.domain.order.common.PaymentAdapter
import com.ixdalix.android.domain.order.common.ServiceItemAdapter
import com.ixdalix.android.domain.order.common.model.GuestIdentity
import com.ixdalix.android.domain.order.common.model.ItemConfirm
import com.ixdalix.android.domain.order.common.model.ItemExtraConfirm
import com.ixdalix.android.domain.order.common.model.OrderItemConfirm
import com.ixdalix.android.domain.order.foggingdisinfectant.confirmation.DisinfectantConfirmationActivity_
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

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_disinfectant_cleaning)
open class DisinfectantCleaningActivity : BaseActivity(), DisinfectantCleaningContract.View
{
	// Last price from setPrice. The promo form reads its base price, and goToConfirm will not
	// proceed while it is null.
	private var priceResponse: PriceResponse? = null
	// Assigned near the end of afterView, so nothing may call into the presenter before that line
	// runs.
	private lateinit var presenter: DisinfectantCleaningPresenter

	// Built by setPayment and setPackage. Until the presenter delivers those lists, they stay null
	// and tapping the box does nothing.
	private var paymentDialog: DialogPlus? = null
	private var serviceItemsDialog: DialogPlus? = null

	private var selectedService: ServiceItemResponse? = null
	private lateinit var paymentAdapter: PaymentAdapter
	private lateinit var serviceItemAdapter: ServiceItemAdapter

	// Supplied by the launching intent. Its id and name are asserted non-null wherever forms or
	// the order are built.
	@Extra
	lateinit var serviceType: Type

	// Raw "yyyy-MM-dd HH:mm" text from the schedule screen. An empty string means no schedule is
	// chosen.
	private var selectedDate: String = ""
	private var selectedPayment: PaymentResponse? = null
	// Id of the sub-method picked on the payment method screen. It is cleared whenever a payment
	// is picked from the dialog, and only a payment with child set needs it.
	private var selectedPaymentId: String? = null
	// Cleaner ids from the schedule screen. They are cleared together with selectedDate and
	// selectedBranch.
	private var selectedCleaner: List<Int> = mutableListOf()
	private var selectedBranch: Int? = null

	private var addressDetail: String? = null
	private var addressId: Int? = null
	private var addressName: String? = null
	private var guestIdentity: GuestIdentity? = null
	// Job location, taken from a saved address for logged-in users or from the map box for guests.
	// Scheduling, pricing and the promo check all need it.
	private var position: LatLng? = null
	var promoDialog: DialogPlus? = null

	@ViewById
	lateinit var title: TitleCardBoxView

	@ViewById
	lateinit var address: OrderAddressBoxView

	@ViewById
	lateinit var mapBoxView: MapAutoCompleteView

	@ViewById
	lateinit var packageItem: OrderOptionBoxView

	@ViewById
	lateinit var schedule: OrderOptionBoxView

	@ViewById
	lateinit var promo: OrderPromoBoxView

	@ViewById
	lateinit var payment: OrderOptionBoxView

	@ViewById
	lateinit var basePrice: FontTextView

	@ViewById
	lateinit var transportPrice: FontTextView

	@ViewById
	lateinit var totalPrice: FontTextView

	@ViewById
	lateinit var identity: OrderIdentitasBoxView

	@ViewById
	lateinit var promoPrice: FontTextView

	@ViewById
	lateinit var discountContainer: RelativeLayout

	@AfterViews
	override fun afterView()
	{
		hasToolbar()
		hasPrimaryBackButton()
		val titlePage = getString(R.string.title_order)
		setPageTitle(titlePage)

		serviceType.name?.let {
			title.setValue(it, UIUtil.getTypeIcon(serviceType.code))
		}

		address.setListener(object : ButtonClickListener
		{
			override fun onButtonClick()
			{
				AddressListActivity_
						.intent(this@DisinfectantCleaningActivity)
						.startForResult(ADDRESS_CODE)
			}
		})

		schedule.setListener(object : ButtonClickListener
		{
			override fun onButtonClick()
			{
				goToSchedule()
			}
		})

		packageItem.setListener(object : ButtonClickListener
		{
			override fun onButtonClick()
			{
				serviceItemsDialog?.show()
			}
		})

		payment.setListener(object : ButtonClickListener
		{
			override fun onButtonClick()
			{
				paymentDialog?.show()
			}
		})

		identity.setListener(object : ButtonClickListener
		{
			override fun onButtonClick()
			{
				GuestIdentityActivity_
						.intent(this@DisinfectantCleaningActivity)
						.identity(guestIdentity)
						.startForResult(GUEST_CODE)
			}
		})

		// The dialog opens only once location, package, price and branch all exist, because the
		// promo form built in inputPromo asserts all four.
		promo.setListener(object : ButtonClickListener
		{
			override fun onButtonClick()
			{
				if (position != null &&
						selectedService != null &&
						priceResponse != null &&
						selectedBranch != null)
				{
					promoDialog?.show()
				}
				else
				{
					val str1 = getString(R.string.error_enter_address_and_duration)
					showCustomError(str1)
				}
			}
		})

		// Re-prices after removal. checkPrice sends whatever promo.getValue() returns at that
		// moment.
		promo.setRemoveListener(object : ButtonClickListener
		{
			override fun onButtonClick()
			{
				checkPrice()
			}
		})

		// Created after the listeners and before loadData, which calls initData and onCreate on
		// it.
		presenter = DisinfectantCleaningPresenter(this, DisinfectantCleaningInteractor(this))
		loadData()
	}

	// A schedule is picked for a given location and package duration, so it is dropped when either
	// changes. The price is then requested again with no branch. checkPrice sends nothing until
	// both position and selectedService are set.
	private fun resetSchedule()
	{
		schedule.reset()

		selectedDate = ""
		selectedBranch = null
		selectedCleaner = mutableListOf()

		checkPrice()
	}

	fun loadData()
	{
		presenter.initData(serviceType.id!!)

		// A logged-in user picks a saved address and the presenter's onCreate runs. A guest
		// instead sets the location on the map and enters identity details.
		if (UserUtil.getInstance(this).isLoggedIn())
		{
			address.setVisibility(View.VISIBLE)
			mapBoxView.setVisibility(View.GONE)
			identity.setVisibility(View.GONE)
			presenter.onCreate()
		}
		else
		{
			identity.setVisibility(View.VISIBLE)
			address.setVisibility(View.GONE)
			mapBoxView.setVisibility(View.VISIBLE)

			mapBoxView.setPositionCallback(object : PositionCallback
			{
				override fun OnPositionUpdated(pos: LatLng)
				{
					// Each map update replaces the location and clears any schedule chosen for the
					// old spot.
					position = pos
					resetSchedule()
				}
			})

			mapBoxView.setTouchListener(object : WorkaroundMapFragment.OnTouchListener
			{
				override fun onTouch()
				{
					// Stops the scroll container from taking the touch, so a drag on the map moves
					// the map.
					val container = findViewById<ScrollView>(R.id.container)
					container.requestDisallowInterceptTouchEvent(true)
				}
			})
		}

		// The promo dialog is built on both paths.
		inputPromo()
	}

	private fun goToSchedule()
	{
		// ScheduleData needs the service type id, the package duration and the coordinates.
		// Without a location and package, the user sees the address/duration error instead.
		if (position != null && selectedService != null)
		{
			val scheduleData = ScheduleData(serviceType.id!!, selectedService!!.service_duration!!,
					position!!.latitude, position!!.longitude)

			ScheduleActivity_
					.intent(this)
					.data(scheduleData)
					.startForResult(SCHEDULE_CODE)
		}
		else
		{
			val str1 = getString(R.string.error_enter_address_and_duration)
			showCustomError(str1)
		}
	}

	override fun setPackage(packages: List<ServiceItemResponse>)
	{
		// The dialog is rebuilt every time the presenter sends packages. setDefaultAddress
		// requests them per region, so a new address replaces the list.
		serviceItemAdapter = ServiceItemAdapter(this, packages)

		val inflater = LayoutInflater.from(this)
		val header = inflater.inflate(R.layout.view_popup_header, null)
		header.findViewById<FontTextView>(R.id.title).text = getString(R.string.label_choose_disinfectant_package)
		val closeButton = header.findViewById<ImageView>(R.id.close)

		serviceItemsDialog = DialogPlus.newDialog(this)
				.setAdapter(serviceItemAdapter)
				.setHeader(header)
				.setOnItemClickListener { plus, item, view, position ->

					if (position >= 0)
					{
						selectedService = serviceItemAdapter.getItem(position) as ServiceItemResponse?
						packageItem.setValue(selectedService!!.name!!, selectedService!!.description!!)

						serviceItemsDialog?.dismiss()
						// A new package can change the duration sent to the schedule screen, so
						// any earlier schedule is cleared.
						resetSchedule()
					}
				}
				.create()

		closeButton.setOnClickListener { serviceItemsDialog?.dismiss() }
	}

	override fun setPayment(payments: List<PaymentResponse>)
	{
		paymentAdapter = PaymentAdapter(this, payments)

		val inflater = LayoutInflater.from(this)
		val header = inflater.inflate(R.layout.view_popup_header, null)
		header.findViewById<FontTextView>(R.id.title).text = getString(R.string.label_set_payment_method)
		val closeButton = header.findViewById<ImageView>(R.id.close)

		paymentDialog = DialogPlus.newDialog(this)
				.setAdapter(paymentAdapter)
				.setHeader(header)
				.setOnItemClickListener { dialog, item, view, position ->

					if (position >= 0)
					{
						var paymentSelected = paymentAdapter.getItem(position) as PaymentResponse?
						selectedPayment = paymentSelected
						// Drops any sub-method id from an earlier pick, so a child payment must be
						// completed again.
						selectedPaymentId = null

						if (paymentSelected != null)
						{
							paymentDialog?.dismiss()

							// A payment without children shows its name at once. A payment with
							// children opens the method list, and the choice returns through the
							// PAYMENT_METHOD_CODE branch.
							if (!paymentSelected.child!!)
								payment.setValue(paymentSelected.payment_method_name!!)
							else
								PaymentMethodActivity_
										.intent(this)
										.startForResult(PAYMENT_METHOD_CODE)
						}
					}
				}
				.create()

		closeButton.setOnClickListener { paymentDialog?.dismiss() }
	}

	private fun inputPromo()
	{
		val inflater = LayoutInflater.from(this)

		val header = inflater.inflate(R.layout.view_popup_header, null)
		val closeButton = header.findViewById<ImageView>(R.id.close)

		val holder = inflater.inflate(R.layout.view_input_promo, null)
		val finish = holder.findViewById<FancyButton>(R.id.finish)
		val promoField = holder.findViewById<TextInputLayout>(R.id.promo_field)

		// Built once per loadData. The finish and close handlers below stay bound to this one
		// dialog.
		promoDialog = DialogPlus.newDialog(this)
				.setHeader(header)
				.setContentHolder(ViewHolder(holder))
				.create()

		// Closing re-prices with the current promo box value, then hides the dialog.
		closeButton.setOnClickListener {
			checkPrice()
			promoDialog?.dismiss()
		}

		finish.setOnClickListener {

			var promoCode = promoField.editText?.text.toString()

			// Blank input only marks the field as required. No request is sent.
			if (promoCode.isEmpty())
			{
				promoField.error = this.getString(R.string.error_field_required)
				promoField.requestFocus()
			}
			else
			{
				promoField.error = null

				// These assertions rely on the promo box guard, which opens the dialog only when
				// price, branch and location are set.
				val baseForm = CheckPromoForm(serviceType.id!!, promoCode, priceResponse!!.base_price!!,
						selectedBranch!!, position!!.latitude, position!!.longitude)

				presenter.checkPromo(baseForm, object : RequestCallback
				{
					override fun onSuccess(resp: BaseResponse<*>)
					{
						// The box shows the accepted voucher, and checkPrice then sends its code
						// so the new price includes the discount.
						val item = resp.data as PromoResponse
						promo.setValue(item.voucher_name, item.formatted_discount, item.voucher_code)

						checkPrice()
						promoDialog?.dismiss()
					}

					override fun onError(msg: String, code: Int)
					{
						// The server message appears on the field and the dialog stays open for
						// another attempt.
						promoField.error = msg
						promoField.requestFocus()
					}
				})
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
	{
		super.onActivityResult(requestCode, resultCode, data)

		// Cancelled or failed child screens change nothing, so earlier choices are kept.
		if (resultCode == Activity.RESULT_OK)
		{
			val extra = data?.extras

			if (requestCode == SCHEDULE_CODE)
			{
				if (extra != null)
				{
					val cleaner: ArrayList<Int>? = extra.getIntegerArrayList("selectedCleaner")
					val date: String? = extra.getString("selectedDate")
					// getInt yields 0 when the key is absent.
					val branch = extra.getInt("selectedBranch")

					// Nothing changes unless both date and cleaners came back. The stored date
					// keeps the raw pattern, and the box shows it as "dd MMM yyyy HH:mm".
					if (date != null && cleaner != null)
					{
						val dateTime: DateTime = DateTime.parse(date, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm"))
						val dateStr = dateTime.toString("dd MMM yyyy HH:mm")
						schedule.setValue(dateStr)

						selectedDate = date
						selectedCleaner = cleaner
						selectedBranch = branch
						checkPrice()
					}
				}
			}
			else if (requestCode == PAYMENT_METHOD_CODE)
			{
				var result: PaymentMethodResponse? = null

				if (extra != null)
					result = extra.getParcelable("paymentMethod")

				if (result != null)
				{
					payment.setValue(result.name)
					// The sub-method name is written into the selected payment so the order
					// carries it.
					selectedPayment?.payment_method_name = result.name
					selectedPaymentId = result.id
				}
			}
			else if (requestCode == ADDRESS_CODE)
			{
				var result: AddressResponse? = null

				if (extra != null)
					result = extra.getParcelable("selectedAddress")

				if (result != null)
					setDefaultAddress(result)
			}
			else if (requestCode == GUEST_CODE)
			{
				var result: GuestIdentity? = null

				if (extra != null)
					result = extra.getParcelable("guestIdentity")

				// The stored identity is replaced even by a null result. The box is updated only
				// when a value arrived.
				guestIdentity = result

				if (guestIdentity != null)
					identity.setValue(guestIdentity!!)
			}
		}
	}

	override fun errorInit()
	{
		// Without the initial data the screen cannot be used, so dismissing the error closes the
		// activity.
		val errText = getString(R.string.error_system_message)
		showCustomError(errText, object : DialogDismissListener
		{
			override fun onDismiss()
			{
				finish()
			}
		})
	}

	override fun setGenericPayment(data: List<PaymentGenericResponse>)
	{

	}

	override fun loadTips(tips: String?)
	{

	}

	override fun loadAvailablePromo(data: AvailablePromoResponse)
	{

	}

	override fun loadInfo(data: InsuranceInfoResponse)
	{

	}

	override fun setDefaultAddress(data: AddressResponse)
	{
		// Adopting an address replaces the location and address text, loads packages for its
		// region and clears the schedule.
		position = LatLng(data.latitude, data.longitude)
		addressDetail = data.detail
		addressName = data.name_google
		addressId = data.id

		address.setValue(data.name, data.name_google, data.detail)

		presenter.getPackage(serviceType.id!!, data.region_id)
		resetSchedule()
	}

	override fun loadAddress(data: List<AddressResponse>)
	{

	}

	fun checkPrice()
	{
		// Sends a single line item with the package id and duration. The branch is null until a
		// schedule is chosen, and the promo value comes straight from the box.
		if (position != null && selectedService != null)
		{
			val serviceItems = mutableListOf<ServiceItemsForm>()
			serviceItems.add(ServiceItemsForm(selectedService!!.id!!, selectedService!!.service_duration!!))

			presenter.checkPrice(PriceCheckForm(serviceType.id!!, position!!.latitude, position!!.longitude,
					serviceItems, selectedBranch, promo.getValue()))
		}
	}

	override fun setPrice(resp: PriceResponse)
	{
		// Kept so later promo checks and goToConfirm use the latest server price.
		priceResponse = resp

		basePrice.text = resp.formatted_base_price
		transportPrice.text = resp.formatted_transport_fee
		totalPrice.text = resp.formatted_grand_total
	}

	fun goToConfirm()
	{
		val action = DisinfectantConfirmationActivity_.intent(this)
		val items = mutableListOf<ItemExtraConfirm>()

		if (selectedService != null)
		{
			val pkg = mutableListOf<ItemConfirm>()
			pkg.add(ItemConfirm(selectedService!!.id!!, selectedService!!.name,
					selectedService!!.service_duration!!, 1, selectedService!!.description))

			items.add(ItemExtraConfirm(null, pkg))
		}

		// Each check below runs only while flag is still true, so the first failing check decides
		// the message shown.
		var error = getString(R.string.error_field_completed)
		var flag = true

		if (!UserUtil.getInstance(this).isLoggedIn())
		{
			// A guest's address text comes from the map box. If it has no data, the method returns
			// without showing any message.
			val guestMap = mapBoxView.getData()

			if (guestMap == null)
				return

			addressName = guestMap.addressName
			addressDetail = guestMap.addressDetail

			if (guestIdentity == null)
			{
				error = getString(R.string.error_enter_user_data)
				flag = false
			}
		}

		if (position == null && flag)
		{
			error = getString(R.string.error_enter_address)
			flag = false
		}

		if (items.isEmpty() && flag)
		{
			error = getString(R.string.error_enter_disinfectant_item)
			flag = false
		}

		// The schedule counts as missing if the date is empty, the cleaner list is empty or the
		// branch is null.
		if ((selectedDate == "" || selectedCleaner.isEmpty() || selectedBranch == null) && flag)
		{
			error = getString(R.string.error_select_cleaning_schedule)
			flag = false
		}

		// A payment with child set also needs the sub-method id from the payment method screen.
		if ((selectedPayment == null || (selectedPayment?.child == true && selectedPaymentId == null)) && flag)
		{
			error = getString(R.string.error_select_payment_method)
			flag = false
		}

		// A missing price stops the order with the generic field-completed message.
		if (priceResponse == null && flag)
			flag = false

		if (priceResponse != null && flag)
		{
			// Inside this block the later checks are not gated by flag, so a failing wallet or
			// prepaid check replaces a minimum-order message. Example: a base price of 150000
			// against a minimum of 200000 fails, and the message is formatted with minStr.
			val price = priceResponse!!.base_price!!.toDouble()

			if (price < serviceType.min!!)
			{
				error = getString(R.string.error_minimum_order)
				error = String.format(error, serviceType.minStr)
				flag = false
			}

			// Wallet payment: balance must cover the grand total
			if (selectedPayment!!.payment_method_id == 3)
			{
				val saldo = selectedPayment?.saldo ?: 0.0

				if (saldo < priceResponse!!.grand_total!!.toDouble())
				{
					error = getString(R.string.error_wallet_not_enough)
					error = String.format(error, selectedPayment?.formatted_saldo)
					flag = false
				}
			}

			// Prepaid payment: remaining hours must cover the service duration
			if (selectedPayment!!.payment_method_id == 5)
			{
				// Example: a saldo of 2.0 against a package duration of 3 fails, and the message
				// shows the saldo formatted as hours.
				var duration = selectedService!!.service_duration!!

				var saldo = selectedPayment?.saldo ?: 0.0

				if (saldo < duration)
				{
					error = getString(R.string.error_prepaid_not_enough)
					error = String.format(error, NumberUtil.formatHourString(saldo))
					flag = false
				}
			}
		}

		if (flag)
		{
			// All non-null assertions here rely on the checks above. A null priceResponse stops
			// the order before this point, so the asserted price is present here.
			val orderItemConfirm = OrderItemConfirm(serviceType.id!!, serviceType.name!!,
					guestIdentity?.fullName, guestIdentity?.phoneNo, guestIdentity?.email,
					addressId, addressName!!, addressDetail!!, position!!.latitude, position!!.longitude,
					selectedDate, selectedCleaner, priceResponse!!, items, selectedPayment!!,
					selectedBranch!!, null, promo.getValue(), selectedPaymentId)

			// Starts the confirmation screen without waiting for a result. This screen stays in
			// the back stack with its choices intact.
			action.disinfectant(orderItemConfirm).start()
		}
		else
		{
			showCustomError(error)
		}
	}

	// Request codes that onActivityResult uses to tell which child screen has returned.
	companion object
	{
		val SCHEDULE_CODE = 1
		val PAYMENT_METHOD_CODE = 2
		val ADDRESS_CODE = 3
		val GUEST_CODE = 4
	}
}
