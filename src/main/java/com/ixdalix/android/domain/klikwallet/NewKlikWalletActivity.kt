/*
 * Shows the wallet balance, its transaction history and a top-up form, and hands payment results
 * on to the payment screens. afterView builds the presenter with this activity as its view and
 * calls onCreate; the presenter's answers come back through the contract methods loadSuccess,
 * loadError, loadPayment and loadInfo. The payment dialog reports the user's choice through
 * onSelectedData, which fills selectedPayment. topUp needs that choice before it passes the amount
 * to the presenter. topUpSuccess then picks one of four routes, and a WebView payment comes back
 * through onActivityResult under WEBVIEW_METHOD.
 */
package com.ixdalix.android.domain.klikwallet

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.klikwallet.adapter.NewKlikWalletAdapter
import com.ixdalix.android.domain.onlinepayment.SelectedPaymentCallback
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.dialog.PaymentMethodDialogFragment
import com.ixdalix.android.domain.onlinepayment.information.PaymentInformationActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.service.rest.response.klikwallet.KlikWalletResponse
import com.ixdalix.android.service.rest.response.klikwallet.WalletInfoResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

import tr.xip.errorview.ErrorView

@EActivity(R.layout.new_klik_wallet_layout)
open class NewKlikWalletActivity : BaseActivity(), KlikWalletContract.View, SelectedPaymentCallback {

  @ViewById(R.id.saldo)
  lateinit var saldo: FontTextView
  @ViewById(R.id.top_up_layout)
  lateinit var topUpLayout: TextInputLayout
  @ViewById(R.id.top_up_value)
  lateinit var topUpValue: TextInputEditText
  @ViewById(R.id.select_payment)
  lateinit var selectPayment: FontTextView
  @ViewById(R.id.selected_payment_method)
  lateinit var selectedPaymentMethod: FontTextView
  @ViewById(R.id.error_view)
  lateinit var emptyHistory: ErrorView
  @ViewById(R.id.rv_wallet_history)
  lateinit var history: RecyclerView

  @Bean
  lateinit var adapter: NewKlikWalletAdapter
  lateinit var presenter: KlikWalletPresenter

  /**
   * Starts empty and is replaced by loadPayment, so opening the dialog before that callback shows
   * no methods.
   */
  private var paymentData: List<PaymentGenericResponse> = ArrayList()
  /**
   * Stays null until the dialog calls onSelectedData; topUp refuses to proceed while it is null,
   * and topUpSuccess dereferences it on that basis.
   */
  private var selectedPayment: PaymentGenericResponse? = null

  companion object {
    /**
     * Request code for the WebView payment, matched again in onActivityResult.
     */
    val WEBVIEW_METHOD = 1
  }

  @AfterViews
  override fun afterView() {
    hasToolbar()
    hasBackButton()
    setPageTitle(getString(R.string.label_klik_wallet))
    // Must run before presenter.onCreate and before any click handler, because presenter is
    // lateinit and throws if read first.
    presenter = KlikWalletPresenter(this, KlikWalletInteractor(this))
    presenter.onCreate()

    history.layoutManager = LinearLayoutManager(this)
    history.adapter = adapter
  }

  override fun onResume() {
    super.onResume()

    trackScreen("KlikWallet Page", "KlikWallet")
  }

  @Click(R.id.top_up)
  open fun topUp() {
    // Empty text shows a toast, but text that does not parse or is not above zero does nothing at
    // all: "abc" gives null, "0" fails the check, "50000" goes through as 50000.0.
    if (topUpValue.text.toString().isNotEmpty()) {
      val amount = topUpValue.text.toString().toDoubleOrNull()
      if (amount != null && amount > 0) {
        if (selectedPayment != null) {
          presenter.topUp(amount, selectedPayment!!.payment_method_id, selectedPayment!!.payment_id)
        } else {
          Toast.makeText(this, getString(R.string.error_select_payment_metod), Toast.LENGTH_SHORT).show()
        }
      }
    } else {
      Toast.makeText(this, "Please Input Top Up Value", Toast.LENGTH_SHORT).show()
    }
  }

  /**
   * url set and deeplink true opens the link in an external app; url set otherwise opens the
   * WebView for a result; no url and fixedVa shows the payment information screen; no url and no
   * fixedVa repeats the presenter's onCreate.
   */
  override fun topUpSuccess(orderId: String, url: String?, fixedVa: Boolean) {
    if (url != null) {
      if (selectedPayment!!.deeplink) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        // ACTION_VIEW throws ActivityNotFoundException when no installed app handles the link, and
        // the toast replaces that crash.
        try {
          startActivity(intent)
        } catch (e: ActivityNotFoundException) {
          Toast.makeText(this, "No app found to open the payment link", Toast.LENGTH_SHORT).show()
        }
      } else WebViewPaymentActivity_.intent(this).url(url).startForResult(WEBVIEW_METHOD)
    } else {
      if (fixedVa) {
        PaymentInformationActivity_.intent(this).merchantOrderId(orderId).start()
      } else {
        // Repeats the same call that loaded the screen in afterView.
        presenter.onCreate()
      }
    }
  }

  @Click(R.id.select_payment)
  open fun selectPayment() {
    // The dialog gets whatever paymentData holds at this moment.
    val dialog = PaymentMethodDialogFragment.newInstance(paymentData)
    dialog.show(supportFragmentManager, "PaymentDialog")
  }

  override fun loadSuccess(resp: KlikWalletResponse) {
    saldo.text = resp.formatted_saldo

    // When the list is empty the adapter keeps its previous rows, but the list is hidden behind
    // the ErrorView.
    if (resp.data.size > 0) {
      adapter.swapData(resp.data.toMutableList())

      emptyHistory.visibility = View.GONE
      history.visibility = View.VISIBLE
    } else {
      emptyHistory.visibility = View.VISIBLE
      history.visibility = View.GONE
    }
  }

  override fun loadError() {
    // Failure uses the same ErrorView as an empty history.
    emptyHistory.visibility = View.VISIBLE
    history.visibility = View.GONE
  }

  override fun loadPayment(data: List<PaymentGenericResponse>) {
    paymentData = data
  }

  override fun loadInfo(data: WalletInfoResponse) {
    topUpLayout.helperText = data.info
  }

  /**
   * Called back by PaymentMethodDialogFragment through SelectedPaymentCallback; the button label
   * then changes to offer a change of method.
   */
  override fun onSelectedData(method: PaymentGenericResponse) {
    selectedPayment = method

    selectedPaymentMethod.text = method.payment_method_name
    selectPayment.text = getString(R.string.label_change)
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Results other than RESULT_OK, such as a cancelled WebView, are ignored.
    if (resultCode == Activity.RESULT_OK) {
      var result: PaymentReturn? = null
      val extras = data?.extras

      when (requestCode) {
        WEBVIEW_METHOD -> {
          if (extras != null) {
            // The key must match the one the WebView activity uses when it puts its result.
            result = extras.getParcelable("payment_result")
          }

          if (result != null) {
            PaymentInformationActivity_.intent(this).merchantOrderId(result.transId).start()

            // Closing this screen after the information screen starts means Back skips the wallet.
            finish()
          }
        }
      }
    }
  }
}
