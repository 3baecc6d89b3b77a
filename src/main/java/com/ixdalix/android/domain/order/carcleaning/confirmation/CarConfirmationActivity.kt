/*
 * Shows a car-cleaning order summary built from the OrderItemConfirm extra and submits it.
 * afterView creates the presenter, then fills the views straight away from the guest contact
 * fields, or, when fullName is null, waits for loadProfile to deliver the account. next() uses the
 * same fullName test to build a LoginOrderForm or a GuestOrderForm for the presenter. orderSuccess
 * stores the order id and may route through a web payment screen, whose result decides whether the
 * final popup marks the order pending.
 */
package com.ixdalix.android.domain.order.carcleaning.confirmation

import android.app.TaskStackBuilder
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ActionClickListener
import com.ixdalix.android.common.view.FloatTextView
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.myorders.details.OrderDetailsActivity_
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.domain.order.common.model.OrderItemConfirm
import com.ixdalix.android.service.rest.form.order.CarInformationForm
import com.ixdalix.android.service.rest.form.order.GuestOrderForm
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.form.order.ServiceItemsForm
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.util.NumberUtil

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

@EActivity(R.layout.activity_car_confirmation)
open class CarConfirmationActivity: BaseActivity(), CarConfirmationContract.View {

  /**
   * Set by the launching intent; its fullName decides account versus guest handling in both
   * afterView and next().
   */
  @Extra
  lateinit var carConfirm: OrderItemConfirm

  /**
   * Created in afterView, so next() relies on afterView having run first.
   */
  private lateinit var presenter: CarConfirmationPresenter

  @ViewById
  lateinit var layanan: FloatTextView
  @ViewById
  lateinit var date: FloatTextView
  @ViewById
  lateinit var unitCount: FloatTextView
  @ViewById
  lateinit var duration: FloatTextView
  @ViewById
  lateinit var fullName: FloatTextView
  @ViewById
  lateinit var phoneNo: FloatTextView
  @ViewById
  lateinit var email: FloatTextView
  @ViewById
  lateinit var address: FontTextView
  @ViewById
  lateinit var addressDetail: FontTextView
  @ViewById
  lateinit var paymentMethod: FloatTextView
  @ViewById
  lateinit var basePrice: FontTextView
  @ViewById
  lateinit var transportPrice: FontTextView
  @ViewById
  lateinit var promoPrice: FontTextView
  @ViewById
  lateinit var additionalPrice: FontTextView
  @ViewById
  lateinit var totalPrice: FontTextView
  @ViewById
  lateinit var discountContainer: RelativeLayout
  @ViewById
  lateinit var additionalContainer: RelativeLayout

  /**
   * Set by orderSuccess and read by the popup's detail action; it stays 0 until an order is saved.
   */
  private var orderId = 0
  
  override fun afterView() {
    hasToolbar()
    hasPrimaryBackButton()
    setPageTitle(getString(R.string.title_confirmation))
    presenter = CarConfirmationPresenter(this, CarConfirmationInteractor(this))

    // When fullName is set, phoneNo and email must also be non-null, or the !! throws.
    if (carConfirm.fullName == null) {
      presenter.onCreate()
    } else {
      loadData(carConfirm.fullName!!, carConfirm.phoneNo!!, carConfirm.email!!)
    }
  }

  @Click
  fun next() {
    // Flattens every service's items into one list, turning each integer qty into a Double; qty 2
    // and 1 become entries of 2.0 and 1.0.
    val serviceList = ArrayList<ServiceItemsForm>()
    carConfirm.items.forEach { serviceOrderConfirm ->
      serviceOrderConfirm.item.forEach { itemOrderConfirm ->
        serviceList.add(ServiceItemsForm(itemOrderConfirm.id,
          itemOrderConfirm.qty.toDouble()))
      }
    }

    // The account form requires addressId, which is converted with toInt. The guest form carries
    // contact details, address text and coordinates instead. Both paths need carBrand and carType
    // to be non-null.
    if (carConfirm.fullName == null) {
      presenter.saveOrder(LoginOrderForm(carConfirm.date,
        carConfirm.id,
        null,
        carConfirm.payment.payment_method_id,
        carConfirm.paymentId,
        carConfirm.addressId!!.toInt(),
        carConfirm.cleaner,
        carConfirm.promoCode,
        carConfirm.branch_id,
        carConfirm.additional,
        serviceList,
        null,
        null,
        CarInformationForm(carConfirm.carBrand!!, carConfirm.carType!!)))
    } else {
      presenter.saveGuest(GuestOrderForm(carConfirm.date,
        carConfirm.id,
        null,
        carConfirm.payment.payment_method_id,
        carConfirm.paymentId,
        carConfirm.phoneNo,
        carConfirm.fullName,
        carConfirm.email,
        carConfirm.detail,
        carConfirm.addressNameGoogle,
        carConfirm.latitude,
        carConfirm.longitude,
        carConfirm.cleaner,
        carConfirm.promoCode,
        carConfirm.branch_id,
        carConfirm.additional,
        serviceList,
        null,
        null,
        CarInformationForm(carConfirm.carBrand!!, carConfirm.carType!!)))
    }
  }

  override fun loadProfile(accountResponse: AccountResponse) {
    loadData(accountResponse.fullname, accountResponse.hp, accountResponse.email)
  }

  private fun loadData(fullname: String, phone: String, mail: String) {
    layanan.setValue(carConfirm.serviceName)
    fullName.setValue(fullname)
    phoneNo.setValue(phone)
    email.setValue(mail)

    address.text = carConfirm.addressNameGoogle
    addressDetail.text = carConfirm.detail

    paymentMethod.setValue(carConfirm.payment.payment_method_name)

    basePrice.text = carConfirm.price.formatted_base_price
    transportPrice.text = carConfirm.price.formatted_transport_fee
    promoPrice.text = carConfirm.price.formatted_discount
    additionalPrice.text = carConfirm.price.formatted_additional_prices

    // Prices are compared as text, so only the exact string "0" leaves the row untouched; these
    // rows are made visible here and never hidden.
    if (carConfirm.price.discount != "0") {
      discountContainer.visibility = View.VISIBLE
    }

    if (carConfirm.price.additional_prices != "0") {
      additionalContainer.visibility = View.VISIBLE
    }

    totalPrice.text = carConfirm.price.formatted_grand_total

    // Reformats the stored date from "yyyy-MM-dd HH:mm" to "dd MMM yyyy HH:mm", with the month
    // name taken from the default locale; a string of any other shape makes parse throw.
    val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm")
    val dateTime: DateTime = DateTime.parse(carConfirm.date, formatter)
    date.setValue(dateTime.toString("dd MMM yyyy HH:mm"))

    // Adds up quantity and duration over all items; qty 2 and 3 display as "5 Unit", and
    // NumberUtil formats the summed hours.
    var totalQty = 0
    var totalDuration = 0.0
    carConfirm.items.forEach { serviceOrderConfirm ->
      serviceOrderConfirm.item.forEach {
        totalQty += it.qty
        totalDuration += it.durationTotal
      }
    }
    unitCount.setValue(String.format("%s Unit", totalQty))
    duration.setValue(NumberUtil.formatHourString(totalDuration))

    // The scroll container is shown only after every field has been filled.
    findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
  }

  override fun orderSuccess(orderId: Int, url: String?) {
    this.orderId = orderId

    // A URL means an online payment step is needed; request code 1 ties the payment screen's
    // result back to onActivityResult.
    if (url != null) {
      WebViewPaymentActivity_.intent(this)
        .url(url)
        .startForResult(1)
    } else {
      showPopup(true)
    }
  }

  private fun showPopup(pending: Boolean) {
    showOrderPopup(carConfirm.serviceName,
      carConfirm.payment.payment_method_name,
      carConfirm.price.formatted_grand_total, pending,
      object : ActionClickListener {
        // "actionDetail" opens the order details with its parent stack rebuilt by
        // TaskStackBuilder; any other action returns to the main screen with CLEAR_TOP.
        override fun onActionClick(type: String) {
          if (type == "actionDetail") {
            val intent = OrderDetailsActivity_.intent(this@CarConfirmationActivity)
              .id(orderId)
              .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
              .get()

            TaskStackBuilder.create(this@CarConfirmationActivity)
              .addNextIntentWithParentStack(intent)
              .startActivities()
          } else {
            MainParentActivity_.intent(this@CarConfirmationActivity)
              .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
              .start()
          }
        }
      })
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    val bundle: Bundle? = data?.extras

    // The popup shows pending unless PaymentReturn's resultCode is "00"; a missing intent, extra
    // or code also counts as pending, since null != "00".
    if (requestCode == 1) {
      val pr = bundle?.getParcelable<PaymentReturn>("payment_result")
      showPopup(pr?.resultCode != "00")
    }
  }
}
