/*
 * Shows the outcome of a wallet payment. The ConfirmData extra supplies the method, reference and
 * amount, and its status code picks the label. The annotation framework injects the extra and the
 * views before afterView runs, so afterView can read them directly.
 */
package com.ixdalix.android.domain.klikwallet.confirm

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FloatTextView
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.klikwallet.confirm.model.ConfirmData
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime

@EActivity(R.layout.activity_kw_confirmation)
open class KlikWalletConfirmActivity : BaseActivity() {
    @Extra
    lateinit var data: ConfirmData

    @ViewById
    lateinit var title: FontTextView
    @ViewById
    lateinit var status: FloatTextView
    @ViewById
    lateinit var payment: FloatTextView
    @ViewById
    lateinit var ref: FloatTextView
    @ViewById
    lateinit var value: FloatTextView
    @ViewById
    lateinit var date: FloatTextView

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_confirmation))
        // "00" shows Success and "01" shows Pending. Pending also replaces the heading text. Any
        // other code, including an empty one, shows Failed.
        if (data.status == "00")
        status.setValue("Success")
        else if (data.status == "01") {
            status.setValue("Pending")
            title.setText(getString(R.string.label_confirmation_title))
        }
        else status.setValue("Failed")
        payment.setValue(data.metode)
        ref.setValue(data.ref)
        value.setValue(data.value)
        // The date comes from the device clock when the screen is drawn, because ConfirmData
        // carries no time.
        date.setValue(DateTime.now().toString("dd MMM yyyy HH:mm"))
    }
}
