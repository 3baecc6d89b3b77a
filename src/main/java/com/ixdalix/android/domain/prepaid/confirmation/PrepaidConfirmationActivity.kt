/*
 * Shows the result of a prepaid purchase from a ConfirmData passed in as an intent extra. Once the
 * views are bound, afterView sets up the toolbar and page title, maps the status code to a label,
 * and copies the payment method, reference, value and package straight into their labelled fields.
 */
package com.ixdalix.android.domain.prepaid.confirmation

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FloatTextView
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.prepaid.confirmation.model.ConfirmData
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import org.joda.time.DateTime

@EActivity(R.layout.activity_prepaid_confirmation)
open class PrepaidConfirmationActivity : BaseActivity() {

    /**
     * Must be in the launching intent, since afterView reads it unguarded and an uninitialized
     * lateinit throws.
     */
    @Extra
    lateinit var data: ConfirmData

    @ViewById
    lateinit var title: FontTextView

    @ViewById
    lateinit var status: FloatTextView

    @ViewById
    lateinit var paket: FloatTextView

    @ViewById
    lateinit var payment: FloatTextView

    @ViewById
    lateinit var ref: FloatTextView

    @ViewById
    lateinit var value: FloatTextView

    @ViewById
    lateinit var date: FloatTextView

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()

        setPageTitle(getString(R.string.title_confirmation))

        // "00" = success, "01" = pending, anything else = failed
        if (data.status == "00") {
            status.setValue("Success")
        } else if (data.status == "01") {
            status.setValue("Pending")
            // Only the pending branch replaces the header text; the success and failed branches
            // keep the layout's default title.
            title.text = ( getString(R.string.label_confirmation_title))
        } else {
            status.setValue("Failed")
        }

        payment.setValue(data.metode)
        ref.setValue(data.ref)
        value.setValue(data.value)
        // The timestamp is the device's current time when the screen is built, not a time carried
        // in ConfirmData, so reopening the screen later shows a later date.
        val dtf = DateTime.now().toString("dd MMM yyyy HH:mm")
        date.setValue(dtf)

        paket.setValue(data.paket)

    }
}
