package com.ixdalix.android.domain.account.contact

import android.content.Intent
import android.net.Uri
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity

open class ContactMeActivity : BaseActivity() {
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(getString(R.string.contact_us))
    }

    /*
        This function to build intent to whatsapp contact
         */
    public fun goToWa() {
        var intent = Intent(Intent.ACTION_VIEW)
        // The number goes in the path and the prefilled message goes in the text query parameter.
        val wapp = String.format("https://wa.me/%s?text=%s", getString(R.string.static_real_whatsapp), getString(R.string.static_whatsapp_content))
        intent.data = Uri.parse(wapp)

        // Without a matching app, startActivity would throw ActivityNotFoundException, so the tap
        // does nothing.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    /*
       This function to intent action send email
    */
    public fun goToEmail() {
        // SENDTO with a mailto URI limits the choice to apps that handle email.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(String.format("mailto:%s", getString(R.string.static_number_email)))
        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(packageManager) != null) {
            // The chooser lets the user pick the mail app each time.
            startActivity(Intent.createChooser(intent, getString(R.string.label_email)))
        }
    }

    /*
        This function to intent action send email to the partnership address
     */
    public fun goToEmailPartner() {
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse(String.format("mailto:%s", getString(R.string.static_number_email_partnership)))
        // Verify that the intent will resolve to an activity
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(Intent.createChooser(intent, getString(R.string.label_email)))
        }
    }
}
