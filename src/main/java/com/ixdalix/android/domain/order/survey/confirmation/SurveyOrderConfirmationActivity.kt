/*
 * Shows a survey order's confirmation summary, built from the "confirm" intent extra and the
 * user's profile, then submits the order and routes the user to payment. afterView creates the
 * presenter, which loads the profile and calls back into loadProfile to fill the views. Tapping
 * the order button builds a SurveyOrderForm and hands it to the presenter. A successful save calls
 * orderSuccess, which stores the order id and opens a payment URL or shows the completion popup;
 * the popup's actions lead to the order detail or the main screen.
 */
package com.ixdalix.android.domain.order.survey.confirmation

import android.annotation.SuppressLint
import android.app.TaskStackBuilder
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ActionClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.v2.ServicePriceBoxView
import com.ixdalix.android.domain.main.MainParentActivity_
import com.ixdalix.android.domain.myorders.details.NewOrderDetailActivity_
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.domain.order.survey.model.SurveyConfirmationData
import com.ixdalix.android.service.rest.form.order.SurveyOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.util.ActivityBridge

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_survey_confirmation)
open class SurveyOrderConfirmationActivity : BaseActivity(), SurveyOrderConfirmationContract.View {
  @ViewById(R.id.name)
  lateinit var name: FontTextView
  @ViewById(R.id.phone_no)
  lateinit var phoneNo: FontTextView
  @ViewById(R.id.email)
  lateinit var email: FontTextView
  @ViewById(R.id.address)
  lateinit var address: FontTextView
  @ViewById(R.id.order_schedule)
  lateinit var orderSchedule: FontTextView
  @ViewById(R.id.service_name)
  lateinit var serviceName: FontTextView
  @ViewById(R.id.floor_size)
  lateinit var floorSize: FontTextView
  @ViewById(R.id.floor_size_title)
  lateinit var floorSizeTitle: FontTextView
  @ViewById(R.id.floor_size_container)
  lateinit var floorSizeContainer: LinearLayout
  @ViewById(R.id.payment_method)
  lateinit var paymentMethod: FontTextView
  @ViewById(R.id.branch_name)
  lateinit var branchName: FontTextView
  @ViewById(R.id.distance)
  lateinit var distance: FontTextView
  @ViewById(R.id.price_box)
  lateinit var priceBox: ServicePriceBoxView
  @ViewById(R.id.grand_total)
  lateinit var grandTotal: FontTextView
  @ViewById(R.id.survey_schedule_box)
  lateinit var surveyScheduleBox: LinearLayout

  /**
   * Read by almost every method, so it must arrive with the launching intent before afterView
   * runs.
   */
  @Extra("confirm")
  lateinit var confirm: SurveyConfirmationData

  /**
   * Set in orderSuccess and force-unwrapped by the popup's detail action, so the popup works only
   * after a successful save.
   */
  private var orderId: Int? = null

  /**
   * Shown and passed to the popup when no payment was chosen; afterView replaces it with the
   * chosen method's name.
   */
  private var paymentMethodName: String = "Bank Transfer"
  private lateinit var presenter: SurveyOrderConfirmationPresenter

  override fun afterView() {
    hasToolbar()
    hasCloseButton()
    pageTitle = getString(R.string.order_confirmation)

    // onCreate shows a loading dialog and requests the profile; the views are filled later in
    // loadProfile, not here.
    presenter = SurveyOrderConfirmationPresenter(this, SurveyOrderConfirmationInteractor(this))
    presenter.onCreate()

    // The row label depends on service type: code "MP" and "PT" get their own titles and every
    // other code gets the building-size title.
    when (confirm.serviceType.code) {
      "MP" -> floorSizeTitle.text = "Luas Lantai"
      "PT" -> floorSizeTitle.text = "Ukuran Kolam"
      else -> floorSizeTitle.text = "Luas Bangunan"
    }
    // With no size entered, the whole row is hidden rather than showing a bare unit.
    if (confirm.floorSize.isEmpty()) floorSizeContainer.visibility = View.GONE
    confirm.payment?.let { paymentMethodName = it.payment_method_name }
  }

  override fun onResume() {
    super.onResume()
    trackScreen("Order Confirmation ${confirm.serviceType.name}", "Order")
  }

  @SuppressLint("SetTextI18n")
  override fun loadProfile(accountResponse: AccountResponse) {
    name.text = accountResponse.fullname
    phoneNo.text = accountResponse.hp
    email.text = accountResponse.email
    address.text = confirm.address.name_google
    serviceName.text = confirm.serviceName
    // For example, size "20" shows as "20m3" for service type PT and as "20m2" for any other type.
    val unit = if (confirm.serviceType.code == "PT") "m3" else "m2"
    floorSize.text = String.format("%s%s", confirm.floorSize, unit)
    orderSchedule.text = confirm.formattedDate
    paymentMethod.text = paymentMethodName
    branchName.text = confirm.price.branch_name
    distance.text = confirm.price.formatted_distance
    priceBox.setValue(confirm.price)
    grandTotal.text = confirm.price.formatted_grand_total
    // The schedule box stays visible if cleaners were picked or a deep category is set; with no
    // cleaners and a null category it is hidden.
    surveyScheduleBox.visibility = if (confirm.cleaner.isEmpty() && confirm.deepCategoryId == null) View.GONE else View.VISIBLE
    // The container is made visible only after every field above is filled.
    findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
  }

  override fun orderSuccess(orderId: Int, url: String?) {
    this.orderId = orderId
    // A payment URL means payment must be finished outside this screen; with no URL the popup is
    // shown at once.
    if (url != null) {
      // Deeplink payments leave for an external app with no result coming back, so no popup is
      // shown on that path unless no app can open the link.
      if (confirm.payment!!.deeplink == true) {
        // If no installed app can open the link, the pending popup is shown so the user still gets
        // a way forward.
        Intent(Intent.ACTION_VIEW).apply {
          data = Uri.parse(url)
          try {
            startActivity(this)
          } catch (e: ActivityNotFoundException) {
            showPopup(true)
          }
        }
      } else
        WebViewPaymentActivity_.intent(this).url(url).startForResult(1)
    } else if (!isFinishing) {
      // With no payment chosen the order was sent with method id 4 and the popup is pending;
      // otherwise it is not pending.
      if (confirm.payment == null) showPopup(true)
      else showPopup(false)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    val bundle = data?.extras
    // Only the web view payment started with request code 1 is handled. Pending is false only when
    // the returned resultCode is "00"; missing data or a missing result gives pending true.
    if (requestCode == 1) {
      val result: PaymentReturn? = bundle?.getParcelable("payment_result")
      showPopup(result?.resultCode != "00")
    }
  }

  /**
   * The pending flag passes straight to the popup. The action "actionDetail" opens this order's
   * detail, and any other action goes back to the main screen with FLAG_ACTIVITY_CLEAR_TOP.
   */
  private fun showPopup(pending: Boolean) {
    showOrderPopup(confirm.serviceType.name!!, paymentMethodName, confirm.price.formatted_grand_total, pending, object : ActionClickListener {
      override fun onActionClick(type: String) {
        if (type == "actionDetail") {
          val detailIntent = NewOrderDetailActivity_.intent(this@SurveyOrderConfirmationActivity).id(orderId!!).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).get()
          // The detail intent is started with its declared parent stack, so Back from the detail
          // leads to that parent and not to this screen.
          TaskStackBuilder.create(this@SurveyOrderConfirmationActivity).addNextIntentWithParentStack(detailIntent).startActivities()
        } else MainParentActivity_.intent(this@SurveyOrderConfirmationActivity).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start()
      }
    })
  }

  @Click(R.id.action_order)
  fun order() {
    // An empty cleaner list is sent as null rather than as an empty list.
    val cleaner = if (confirm.cleaner.isNotEmpty()) confirm.cleaner.toMutableList() else null
    // Without a payment choice the form uses method id 4 and a null payment id.
    val paymentMethod = if (confirm.payment == null) 4 else confirm.payment!!.payment_method_id
    val paymentId = if (confirm.payment == null) null else confirm.payment!!.payment_id

    // Each image entry is turned into an int and used as a key in ActivityBridge. Keys with no
    // stored value are skipped, so the list may be shorter than confirm.images.
    val images = ArrayList<String>()
    for (image in confirm.images) {
      val uri = ActivityBridge.getInstance(this).getStringProperty(image.toInt().toString())
      if (uri != null) images.add(uri)
    }

    // serviceType.id is force-unwrapped, so a null id throws here before any request is sent.
    val form = SurveyOrderForm(confirm.date, confirm.serviceType.id!!, paymentMethod,
        paymentId, confirm.address.id, cleaner, confirm.promoCode,
        confirm.branch_id, confirm.floorSize, confirm.needs,
        confirm.deepCategoryId, confirm.surveyItem, images)

    presenter.saveSurvey(form)
  }
}
