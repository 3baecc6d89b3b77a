/*
 * Shows the wallet balance and transaction history, and runs a top-up through a chain of screens.
 * The user picks a payment method in a result-returning screen, which fills paymentId and
 * paymentMethodId, then enters an amount and taps top up. The presenter calls back into
 * topUpSuccess, which opens a web payment screen for a result. That result, together with the
 * shown method name and the entered amount, is handed to the confirm screen, and this screen then
 * finishes. The presenter is built in afterView, so clicks and retries depend on that having run.
 */
package com.ixdalix.android.domain.klikwallet

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.CurrencyEditText
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.klikwallet.adapter.KlikWalletAdapter
import com.ixdalix.android.domain.klikwallet.confirm.KlikWalletConfirmActivity_
import com.ixdalix.android.domain.klikwallet.confirm.model.ConfirmData
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.service.rest.response.klikwallet.KlikWalletResponse
import com.ixdalix.android.service.rest.response.klikwallet.WalletInfoResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.util.NumberUtil

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

import tr.xip.errorview.ErrorView

@EActivity(R.layout.activity_klik_wallet)
open class KlikWalletActivity : BaseActivity(), KlikWalletContract.View {

    lateinit var presenter: KlikWalletPresenter
    /**
     * Empty until a payment method comes back from the method screen; topUp treats an empty value
     * as "no method chosen".
     */
    private var paymentId: String = ""
    /**
     * Stays 0 when the returned method or its id is null.
     */
    private var paymentMethodId: Int = 0
    @ViewById(R.id.saldo)
    lateinit var saldo: FontTextView
    @ViewById(R.id.history)
    lateinit var history: RecyclerView
    @ViewById(R.id.empty_history)
    lateinit var emptyHistory: ErrorView
    @ViewById(R.id.container)
    lateinit var container: LinearLayout
    @ViewById(R.id.error_view)
    lateinit var errorView: ErrorView
    @ViewById(R.id.nominal)
    lateinit var nominal: CurrencyEditText
    @ViewById(R.id.payment)
    lateinit var payment: FontTextView
    @Bean
    lateinit var klikWalletAdapter: KlikWalletAdapter


    /**
     * Runs after the annotated views and the adapter bean are injected, so every lateinit view is
     * set before it is touched here.
     */
    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        val title = getString(R.string.label_klik_wallet)
        setPageTitle(title)
        history.layoutManager = LinearLayoutManager(this)
        history.adapter = klikWalletAdapter
        // The presenter is created only here, and onCreate starts loading the wallet data and
        // info, which reach loadSuccess, loadError and loadInfo.
        presenter = KlikWalletPresenter(this, KlikWalletInteractor(this))
        presenter.onCreate()
    }

    @Click
    fun goToPaymentMethod() {
        PaymentMethodActivity_
            .intent(this)
            .startForResult(PAYMENT_METHOD_CODE);
    }

    /**
     * Only RESULT_OK is handled; a cancelled method pick leaves paymentId and paymentMethodId as
     * they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val bundle = data?.extras
            if (requestCode == PAYMENT_METHOD_CODE) {
                val payMethod: PaymentGenericResponse? = bundle?.getParcelable("paymentMethod");
                payment.setText(payMethod?.payment_method_name)
                payment.setTextColor(Color.BLACK)
                // Kept as text because topUp tests its length and the presenter takes the id as a
                // String.
                paymentId = payMethod?.payment_id.toString()
                paymentMethodId = payMethod?.payment_method_id ?: 0
            } else if (requestCode == WEBVIEW_METHOD) {
                var result: PaymentReturn? = null
                if (bundle != null) {
                    result = bundle.getParcelable<Parcelable>("payment_result") as PaymentReturn?
                }
                // payment.text is the method name set above, and nominal still holds the entered
                // amount, so both screens' inputs reach the confirm screen; an amount of 15000.0
                // is passed through NumberUtil.formatPrice.
                val data = ConfirmData(payment.text.toString(),
                    result!!.resultCode,
                    result.ref,
                    NumberUtil.formatPrice(nominal.currencyDouble)
                )
                KlikWalletConfirmActivity_
                    .intent(this@KlikWalletActivity)
                    .data(data)
                    .start()
                // Closes this screen so the confirm screen replaces it.
                finish()
            }

        }
    }

    @Click(R.id.top_up)
    fun topUp() {
        // A blank paymentId shows a snackbar, so no request is sent before a method is picked.
        if (paymentId.length > 0) {
            val isEmpty = nominal.getCurrencyText().length <= 0
            // Both an empty field and a value that is not above zero are rejected; an entry of "0"
            // gives 0.0 and shows the field error.
            if (isEmpty || !(nominal.getCurrencyDouble() > 0)) {
                nominal.setError("Please Input Nominal")
                nominal.requestFocus()
            } else {
                presenter.topUp(nominal.getCurrencyDouble(), paymentMethodId, paymentId)
            }
        } else {
            Snackbar.make(container, getString(R.string.error_select_payment_metod), Snackbar.LENGTH_SHORT)
                .show()
        }

    }

    /**
     * Only url is read; orderId and fixedVa are ignored, and url may be null when the presenter
     * calls this from the fixed-VA or dismiss path.
     */
    override fun topUpSuccess(orderId: String, url: String?, fixedVa: Boolean) {
        WebViewPaymentActivity_
            .intent(this)
            .url(url)
            .startForResult(WEBVIEW_METHOD)
    }

    override fun loadSuccess(resp: KlikWalletResponse) {
        container.visibility = View.VISIBLE
        errorView.visibility = View.GONE
        saldo.setText(resp.formatted_saldo)
        // For an empty list the adapter keeps its old items, and only the empty-state view is
        // shown in their place.
        if (resp.data.size > 0) {
            klikWalletAdapter.swapData(resp.data.toMutableList())
            emptyHistory.visibility = View.GONE
            history.visibility = View.VISIBLE
        } else {
            emptyHistory.visibility = View.VISIBLE
            history.visibility = View.GONE
        }
    }

    override fun loadError() {
        container.visibility = View.GONE
        errorView.visibility = View.VISIBLE
        // Retry runs the whole initial load again, including the loading dialog.
        errorView.setRetryListener {
            presenter.onCreate();
        }
    }

    override fun loadInfo(data: WalletInfoResponse) {
    }

    override fun loadPayment(data: List<PaymentGenericResponse>) {
    }

    /**
     * These codes tell onActivityResult whether the result came from the method picker or from the
     * web payment screen.
     */
    companion object {
        val PAYMENT_METHOD_CODE = 1
        val WEBVIEW_METHOD = 2
    }


}
