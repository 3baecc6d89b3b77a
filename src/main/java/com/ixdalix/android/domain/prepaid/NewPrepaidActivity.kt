/*
 * Runs the screen for buying prepaid hours. The presenter, created in afterView, sends the balance
 * and history, the package list and the payment methods back through loadHistory, loadPaket and
 * loadPayment. The two picker dialogs report the user's choice through the onSelectedData
 * overloads, which store it and relabel the controls. topup needs both choices before it asks the
 * presenter, and topUpSuccess then opens an external app, an in-app web view, a payment
 * information screen or reloads the data. A web view result carrying payment_result opens the
 * information screen and closes this one.
 */
package com.ixdalix.android.domain.prepaid

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.onlinepayment.SelectedPaymentCallback
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.dialog.PaymentMethodDialogFragment
import com.ixdalix.android.domain.onlinepayment.information.PaymentInformationActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.domain.prepaid.adapter.NewPrepaidAdapter
import com.ixdalix.android.domain.prepaid.dialog.PrepaidItemDialogFragment
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse
import com.ixdalix.android.service.rest.response.prepaid.PrepaidResponse
import com.ixdalix.android.util.NumberUtil

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import tr.xip.errorview.ErrorView

@EActivity(R.layout.activity_new_top_up)
open class NewPrepaidActivity : BaseActivity(), PrepaidContract.View, SelectedPaymentCallback, SelectedPrepaidCallback {
    @ViewById(R.id.hours)
    lateinit var prepaidHours: FontTextView
    @ViewById(R.id.expire)
    lateinit var prepaidExpired: FontTextView
    @ViewById(R.id.list)
    lateinit var history: RecyclerView
    @ViewById(R.id.error_view)
    lateinit var emptyHistory: ErrorView
    @ViewById(R.id.package_selected_label)
    lateinit var selectedPackage: FontTextView
    @ViewById
    lateinit var selectedPackageDesc: FontTextView
    @ViewById
    lateinit var selectPackage: FontTextView
    @ViewById
    lateinit var selectedPaymentMethod: FontTextView
    @ViewById
    lateinit var selectPayment: FontTextView

    @Bean
    lateinit var adapter: NewPrepaidAdapter

    /**
     * Created in afterView because it needs this view; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: PrepaidPresenter

    /**
     * Both selections stay null until a dialog reports back; topup null-checks them before the !!
     * reads.
     */
    private var selectedPrepaidPackage: PaketResponse? = null
    private var selectedPayment: PaymentGenericResponse? = null

    /**
     * Both lists start empty, so the dialogs can open before the presenter delivers data.
     * loadPaket and loadPayment replace each list as a whole.
     */
    private var packageData: List<PaketResponse> = ArrayList()
    private var paymentData: List<PaymentGenericResponse> = ArrayList()

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.title_prepaid))
        presenter = PrepaidPresenter(this, PrepaidInteractor(this))
        // onCreate is called before the list gets its adapter, but swapData works on the injected
        // adapter itself, which is attached two lines later.
        presenter.onCreate()
        history.layoutManager = LinearLayoutManager(this)
        history.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Prepaid Page", "Prepaid")
    }

    @Click
    fun selectPackage(){
        // Passes the list as it is now, which is empty if loadPaket has not been called yet; the
        // choice returns through onSelectedData(PaketResponse).
        PrepaidItemDialogFragment.newInstance(packageData).show(this.supportFragmentManager, "PrepaidDialog");
    }

    @Click
    fun selectPayment(){
        PaymentMethodDialogFragment.newInstance(paymentData).show(this.supportFragmentManager, "PaymentDialog");
    }

    @Click
    fun topup(){
        // The package is checked first, so with nothing chosen only the package message appears.
        if(selectedPrepaidPackage != null){
            if(selectedPayment != null){
                presenter.topUpPrepaid(selectedPrepaidPackage!!.prepaid_id, selectedPayment!!.payment_method_id, selectedPayment!!.payment_id)
            }else{
                Toast.makeText(this, getString(R.string.error_select_payment_metod), Toast.LENGTH_SHORT).show()
            }

        }else{
            Toast.makeText(this, "Please Select Prepaid Package", Toast.LENGTH_SHORT).show()
        }
    }

    override fun loadHistory(data: PrepaidResponse){
        prepaidHours.text = NumberUtil.formatHourString(data.hours)
        // A missing expiry hides the label. A present one must be in year-month-day form or
        // DateTime.parse throws, and it is shown as day, full month name, year.
        if(data.expired_hours != null){
            val formatter = DateTimeFormat.forPattern("yyyy-MM-dd")
            val dateTime = DateTime.parse(data.expired_hours, formatter)
            prepaidExpired.text = String.format(getString(R.string.label_expired_until), dateTime.toString("dd MMMM yyyy"))
            prepaidExpired.visibility = View.VISIBLE
        }else{
            prepaidExpired.visibility = View.GONE
        }
        // With no entries the error view replaces the list, and the adapter keeps whatever rows it
        // held before.
        if(data.data.size > 0){
            adapter.swapData(data.data)
            emptyHistory.visibility = View.GONE
            history.visibility = View.VISIBLE
        }else{
            emptyHistory.visibility = View.VISIBLE
            history.visibility = View.GONE
        }
    }

    override fun loadPaket(data: List<PaketResponse>) {
        packageData = data
    }

    /**
     * Every load error ends the screen once its dialog is dismissed.
     */
    override fun errorLoad(msg: String) {
        showCustomError(msg, object : DialogDismissListener {
            override fun onDismiss() {
                finish()
            }
        })
    }

    /**
     * There are four routes. A url with a deeplink payment goes to an external app, and a url
     * without one goes to the web view for a result. With no url, fixedVa opens the information
     * screen, and otherwise the data reloads. selectedPayment!! relies on topup having required a
     * payment.
     */
    override fun topUpSuccess(orderId: String, url: String?, fixedVa: Boolean) {
        if(url != null){
            if(selectedPayment!!.deeplink){
                val intent = Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url))
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    // If no installed app handles the url, the user only sees a toast and the
                    // screen stays as it is.
                    Toast.makeText(this, "No app available to open this payment", Toast.LENGTH_SHORT).show()
                }
            }else{
                WebViewPaymentActivity_
                        .intent(this)
                        .url(url)
                        .startForResult(WEBVIEW_METHOD)
            }

        }else{
            if(fixedVa){
                PaymentInformationActivity_
                        .intent(this)
                        .merchantOrderId(orderId)
                        .start()
            }else{
                // Calls onCreate again so the shown balance and history are requested anew after
                // the purchase.
                presenter.onCreate()
            }

        }
    }

    override fun loadPayment(data: List<PaymentGenericResponse>) {
        paymentData = data
    }

    override fun onSelectedData(method: PaymentGenericResponse) {
        selectedPayment = method
        selectedPaymentMethod.text = method.payment_method_name
        selectPayment.text = getString(R.string.label_change)
    }

    /**
     * Kotlin picks the overload by argument type, so each dialog reaches its own handler.
     */
    override fun onSelectedData(prepaid: PaketResponse) {
        selectedPrepaidPackage = prepaid
        selectedPackage.text = String.format("%s %s", prepaid.paket_name, prepaid.formatted_paket_price)
        selectedPackageDesc.text = prepaid.prepaid_information
        selectPackage.text = getString(R.string.label_change)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for the web view request with a parcelled payment_result moves on; a
        // cancel or a missing extra leaves this screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            var extras: Bundle? = data?.getExtras()
            var result: PaymentReturn? = null
            if (requestCode == WEBVIEW_METHOD) {
                if (extras != null) {
                    result = extras.getParcelable("payment_result")
                }

                if (result != null) {
                    PaymentInformationActivity_
                            .intent(this)
                            .merchantOrderId(result.transId)
                            .start()
                    // Finishing means Back from the information screen does not return to the
                    // purchase form.
                    finish()
                }
            }
        }
    }

    companion object {
        /**
         * Request code for the web view, matched in onActivityResult.
         */
        val WEBVIEW_METHOD: Int = 1
    }
}
