/*
 * Shows the status of one online payment and returns its result to the caller. afterView picks the
 * order id, builds a presenter with its interactor and asks it to load the status. The presenter
 * then calls loadInformation with the response, which fills the labels and keeps the response.
 * Once that response is kept, pressing back finishes with RESULT_OK and a PaymentReturn in the
 * "payment_result" extra.
 */
package com.ixdalix.android.domain.onlinepayment.information

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FloatTextView
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn
import com.ixdalix.android.service.rest.response.payment.PaymentStatusResponse

open class PaymentInformationActivity : BaseActivity(), PaymentInformationContract.View {

    private lateinit var presenter: PaymentInformationPresenter

    private var merchantId = ""
    /**
     * Null until loadInformation runs; onBackPressed checks it to decide whether to return a
     * result.
     */
    private var response: PaymentStatusResponse? = null

    lateinit var payment: FloatTextView
    lateinit var ref: FloatTextView
    lateinit var date: FloatTextView
    lateinit var actionType: FontTextView
    lateinit var value: FloatTextView
    lateinit var title: FontTextView
    lateinit var status: FloatTextView

    lateinit var vaNumber: FloatTextView
    lateinit var vaContainer: LinearLayout

    /**
     * When assigned before afterView runs, it replaces the id taken from the intent.
     */
    lateinit var merchantOrderId: String


    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.title_confirmation))

        // A launching URI ending in ?merchantId=42 sets merchantId to "42"; without intent data or
        // that parameter it stays empty.
        intent.data?.let {
            it.getQueryParameter("merchantId")?.let {
                merchantId = it
            }
        }

        if (::merchantOrderId.isInitialized) {
            merchantId = merchantOrderId
        }

        presenter = PaymentInformationPresenter(this, PaymentInformationInteractor(this))
        presenter.checkData(merchantId)
    }


    override fun loadInformation(response: PaymentStatusResponse) {
        this.response = response
        this.title.text = response.note
        this.status.value = response.status
        this.payment.value = response.method
        this.ref.value = response.reference
        this.date.value = response.date
        this.actionType.text = response.type
        this.value.value = response.amount

        // The virtual account row is shown only when the response carries a vaNumber, and hidden
        // otherwise.
        if (response.vaNumber != null) {
            vaContainer.visibility = View.VISIBLE
            vaNumber.value = response.vaNumber
        } else {
            vaContainer.visibility = View.GONE
        }
        // The content container is revealed only once data has arrived.
        findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE
    }

    /**
     * Back returns a PaymentReturn and finishes only once loadInformation has stored a response.
     * Before that, the press falls back to the default behaviour.
     */
    override fun onBackPressed() {
        response?.let {
            val intent = Intent()
            intent.putExtra(
                "payment_result", PaymentReturn(
                    merchantId,
                    this.response!!.status_code,
                    response!!.reference
                )
            )
            this.setResult(Activity.RESULT_OK, intent)
            this.finish()
        } ?: super.onBackPressed()
    }


}
