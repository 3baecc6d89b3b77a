/*
 * Runs the prepaid screen: it shows the remaining prepaid hours, their expiry date and the top-up
 * history, and lets the user pick a package and a payment method. A PrepaidPresenter created in
 * afterView starts the loading, and the results come back through the PrepaidContract.View methods
 * loadPaket, loadHistory and errorLoad. The chosen package is kept in selectedPaket, which is set
 * either from the package dialog or from the package detail screen. When the web payment screen
 * returns, its result and the selected package are combined into ConfirmData. That data goes to
 * the confirmation screen, and this activity then finishes.
 */
package com.ixdalix.android.domain.prepaid

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.domain.prepaid.adapter.PaketAdapter
import com.ixdalix.android.domain.prepaid.adapter.PrepaidAdapter
import com.ixdalix.android.domain.prepaid.confirmation.PrepaidConfirmationActivity_
import com.ixdalix.android.domain.prepaid.confirmation.model.ConfirmData
import com.ixdalix.android.domain.prepaid.detail.PackageDetailActivity_
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse
import com.ixdalix.android.service.rest.response.prepaid.PrepaidResponse
import com.ixdalix.android.util.NumberUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnItemClickListener

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

import tr.xip.errorview.ErrorView

@EActivity(R.layout.activity_prepaid)
open class PrepaidActivity : BaseActivity(), PrepaidContract.View {

    /**
     * Created in afterView, so it exists only after the layout has been injected.
     */
    private lateinit var presenter: PrepaidPresenter
    /**
     * Stays null until loadPaket runs, so every use goes through a null-checked call.
     */
    private var paketDialog: DialogPlus? = null

    private lateinit var paketAdapter: PaketAdapter

    /**
     * Filled by the dialog click or by the PACKAGE_DETAIL result. The WEBVIEW_METHOD branch
     * dereferences it with !!, so a package must be chosen before the payment screen returns.
     */
    private var selectedPaket: PaketResponse? = null

    @ViewById
    lateinit var emptyHistory : ErrorView

    @ViewById
    lateinit var paket : FontTextView

    @ViewById
    lateinit var payment : FontTextView

    @ViewById
    lateinit var history: RecyclerView

    @ViewById
    lateinit var prepaidHours : FontTextView

    @ViewById
    lateinit var expiredDate : FontTextView

    @Bean
    lateinit var prepaidAdapter: PrepaidAdapter

    /**
     * Holds the chosen method's payment_id as text, for example 7 becomes "7". It stays empty
     * until a payment method result arrives.
     */
    private var paymentId = ""

    override fun afterView() {
        this.hasToolbar()
        this.hasPrimaryBackButton()
        this.setPageTitle(getString(R.string.title_prepaid))

        // onCreate fires the payment, package and history requests. The history list is attached
        // to prepaidAdapter only after that call, and loadHistory calls swapData on that injected
        // adapter.
        presenter = PrepaidPresenter(this, PrepaidInteractor(this))
        presenter.onCreate()

        history.layoutManager = LinearLayoutManager(this)
        history.adapter = prepaidAdapter
    }

    @Click
    fun goToPaymentMethod(){
        PaymentMethodActivity_.intent(this).startForResult(PAYMENT_METHOD_CODE)
    }

    @Click
    fun openPaketContainer(){
        PackageDetailActivity_.intent(this).startForResult(PACKAGE_DETAIL)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled or failed results are ignored, so earlier selections stay as they were.
        if(resultCode == RESULT_OK){
            val bundle = data?.extras
            if(requestCode == PAYMENT_METHOD_CODE){
                // The key must match the one the payment method screen puts in its result extras.
                val paymentMethod = bundle?.getParcelable<PaymentGenericResponse>("paymentMethod")
                if(paymentMethod != null) {
                    payment.setTextColor(Color.BLACK)
                    payment.text = paymentMethod.payment_method_name
                    paymentId = paymentMethod.payment_id.toString()
                }
            }else if(requestCode == WEBVIEW_METHOD){
                val paymentReturn = bundle?.getParcelable<PaymentReturn>("payment_result")
                // Uses the payment label exactly as it is shown on screen. Both the
                // "payment_result" extra and selectedPaket must be present; if either is missing,
                // !! throws a NullPointerException.
                val data = ConfirmData(payment.text.toString(),
                    paymentReturn!!.resultCode,
                    paymentReturn.ref, selectedPaket!!.formatted_paket_price,
                    selectedPaket!!.paket_name)

                PrepaidConfirmationActivity_.intent(this)
                    .data(data)
                    .start()

                // Finishing here keeps this screen out of the back stack behind the confirmation
                // screen.
                this.finish()
            }else if(requestCode == PACKAGE_DETAIL){
                // If the extra is missing, the selection becomes null and the label is cleared.
                selectedPaket = bundle?.getParcelable("packageDetail")
                paket.text = selectedPaket?.paket_name
                paket.setTextColor(Color.BLACK)
            }
        }
    }

    override fun loadPaket(data: List<PaketResponse>) {
        // The package container stays hidden until the package list has loaded.
        findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
        paketAdapter = PaketAdapter(this, data)
        val layoutInflater = LayoutInflater.from(this)
        // Inflated without a parent; the header supplies the close button wired up below.
        val header = layoutInflater.inflate(R.layout.view_prepaid_header, null)
        val closeBtn = header.findViewById<ImageView>(R.id.close)
        paketDialog = DialogPlus.newDialog(this)
                .setAdapter(paketAdapter)
                .setHeader(header)
                .setOnItemClickListener(OnItemClickListener { _, _, _, position ->
                    if(position >= 0) {
                        selectedPaket = paketAdapter.getItem(position) as PaketResponse?
                        paket.text = selectedPaket?.paket_name
                        paket.setTextColor(Color.BLACK)
                        paketDialog?.dismiss()
                    }
                })
                .create()

        closeBtn.setOnClickListener { paketDialog?.dismiss() }
    }

    /**
     * The hours are always shown. The expiry line is made visible only when expired_hours is
     * present.
     */
    override fun loadHistory(data: PrepaidResponse) {
        prepaidHours.text = NumberUtil.formatHourString(data.hours)

        if(data.expired_hours != null) {
            expiredDate.visibility = View.VISIBLE
            // Parses a date of four-digit year, two-digit month and two-digit day, then prints it
            // as the day, the full month name (in the default locale) and the year.
            val parser = DateTimeFormat.forPattern("yyyy-MM-dd")
            val dateTime = DateTime.parse(data.expired_hours, parser)
            expiredDate.text = String.format(getString(R.string.label_expired_until),
                dateTime.toString("dd MMMM yyyy")
            )
        }
        // An empty history list shows the ErrorView and hides the RecyclerView.
        if(data.data.size > 0) {
            prepaidAdapter.swapData(data.data)
            emptyHistory.visibility = View.GONE
            history.visibility = View.VISIBLE
        }else{
            emptyHistory.visibility = View.VISIBLE
            history.visibility = View.GONE
        }
    }

    @Click
    fun topUp(){
        PackageDetailActivity_.intent(this).start()
    }

    /**
     * Dismissing the error closes the screen; the presenter calls this when the history request
     * fails.
     */
    override fun errorLoad(msg: String) {
        this.showCustomError(msg, object : DialogDismissListener {
            override fun onDismiss() {
                this@PrepaidActivity.finish()
            }
        })
    }

    /**
     * Only the url is passed on. The web payment result comes back to onActivityResult under
     * WEBVIEW_METHOD.
     */
    override fun topUpSuccess(orderId: String, url: String?, fixedVa: Boolean) {
        WebViewPaymentActivity_.intent(this)
                .url(url)
                .startForResult(WEBVIEW_METHOD)
    }

    override fun loadPayment(data: List<PaymentGenericResponse>) {}

    /**
     * Request codes that tell the three results apart in onActivityResult; they must stay
     * distinct.
     */
    companion object {
        val PAYMENT_METHOD_CODE = 1
        val WEBVIEW_METHOD = 2
        val PACKAGE_DETAIL = 3

    }

}
