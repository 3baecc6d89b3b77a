/*
 * Lists the payment methods and either pays with the chosen one or hands it back to the caller.
 * The mode depends on whether the paymentData extra was supplied. With it, "order" methods are
 * loaded for the service, and a tap starts a top-up or repayment through the presenter. Without
 * it, "prepaid" methods are loaded, and a tap returns the selection through setResult. The
 * presenter reports back through loadSuccess, which fills the adapter, and paymentSuccess, which
 * opens an external browser, an in-app web view or the payment information screen, or finishes.
 * paymentSuccess reads the selection stored by onItemClick, so a tap must come before it.
 */
package com.ixdalix.android.domain.onlinepayment.method

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.onlinepayment.WebViewPaymentActivity_
import com.ixdalix.android.domain.onlinepayment.information.PaymentInformationActivity_
import com.ixdalix.android.domain.onlinepayment.method.adapter.PaymentMethodAdapter
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodData
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodResource
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_common_list)
open class PaymentMethodActivity : BaseActivity(), PaymentMethodContract.View, ItemClickListener {
    @ViewById
    lateinit var itemList: RecyclerView
    @Extra
    lateinit var paymentData: PaymentMethodData
    @Bean
    lateinit var adapter: PaymentMethodAdapter
    lateinit var presenter: PaymentMethodPresenter

    /**
     * Set on every tap before the presenter is called. paymentSuccess dereferences it with !! when
     * a URL arrives, so it must not be null by then.
     */
    private var selectedPayment: PaymentGenericResponse? = null

    override fun afterView() {
        hasToolbar()

        // In prepaid mode mId stays null, so the load is (null, "prepaid"); with payment data it
        // is (serviceId, "order").
        var mId: Int? = null
        val mType: String
        // paymentData is lateinit and set only when the caller passed the extra. This check avoids
        // reading it uninitialised, which would throw.
        if (this::paymentData.isInitialized) {
            hasBackButton()
            mId = paymentData.serviceId
            mType = "order"
        } else {
            hasCloseButton()
            mType = "prepaid"
        }
        pageTitle = getString(R.string.title_payment_method)

        // The presenter must exist before any tap, because onItemClick calls it directly.
        presenter = PaymentMethodPresenter(this, PaymentMethodInteractor(this))
        presenter.loadPayment(mId, mType)

        itemList.layoutManager = LinearLayoutManager(this)
        // Registering the activity as listener routes adapter taps to onItemClick with the tapped
        // position.
        adapter.setListener(this)
        itemList.adapter = adapter
    }

    override fun loadSuccess(items: List<PaymentGenericResponse>) {
        adapter.swapData(items.toMutableList())
    }

    override fun onItemClick(pos: Int) {
        val selected = adapter.getItem(pos)
        selectedPayment = selected
        if (this::paymentData.isInitialized) {
            when (paymentData.resource) {
                // For any resource other than PREPAID or ORDER, the tap only records the selection
                // and nothing is sent.
                PaymentMethodResource.PREPAID -> presenter.topUpPrepaid(paymentData.id, selected.payment_method_id, selected.payment_id)
                PaymentMethodResource.ORDER -> presenter.repayOrder(paymentData.id, selected.payment_method_id, selected.payment_id)
                else -> {}
            }
        } else {
            // Without payment data the chosen method is handed back to the caller
            val intent = Intent()
            // The caller reads the chosen method under the "paymentMethod" key.
            intent.putExtra("paymentMethod", selected)
            setResult(RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Only an OK result from the web view request is handled. The screen then closes, and it opens
     * payment information only if a PaymentReturn is present under "payment_result".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            val reqPayment = data?.extras
            when(requestCode) {
                WEBVIEW_METHOD -> {
                    val paymentResult = reqPayment?.getParcelable<PaymentReturn>("payment_result")
                    if (paymentResult != null) {
                        PaymentInformationActivity_.intent(this)
                                .merchantOrderId(paymentResult.transId)
                                .start()
                    }
                    finish()
                }
            }
        }
        // The superclass still receives every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * A non-null URL takes priority. Otherwise the fixed-VA info screen opens only when fixedVa is
     * true and orderId is non-empty, and any other case finishes with RESULT_OK. For example, ("",
     * null, false) from a repayment reaches the finish branch.
     */
    override fun paymentSuccess(orderId: String, url: String?, fixedVa: Boolean) {
        if (url != null) {
            // A deeplink method opens the URL in an external app, and this activity stays open.
            if (selectedPayment!!.deeplink) {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(url)
                startActivity(browserIntent)
            } else {
                // A non-deeplink URL opens in the web view; its result comes back to
                // onActivityResult under WEBVIEW_METHOD.
                WebViewPaymentActivity_.intent(this)
                        .url(url)
                        .startForResult(WEBVIEW_METHOD)
            }
        } else if (fixedVa && orderId.isNotEmpty()) {
            PaymentInformationActivity_.intent(this)
                    .merchantOrderId(orderId)
                    .start()
        } else {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        /**
         * Request code shared by startForResult and the check in onActivityResult.
         */
        val WEBVIEW_METHOD = 1
    }
}
