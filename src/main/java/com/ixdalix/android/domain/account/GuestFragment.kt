/*
 * Shows the screen for users who are not signed in: a version label and buttons that open login,
 * contact, terms and the store listing. AndroidAnnotations binds the version view and the click
 * handlers, and afterView fills the label once the views exist.
 */
package com.ixdalix.android.domain.account

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.account.contact.ContactMeActivity_
import com.ixdalix.android.domain.directlogin.DirectLoginActivity_
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

@EFragment(R.layout.fragment_guest)
open class GuestFragment : BaseFragment() {
    @ViewById
    lateinit var version: FontTextView
    override fun afterView() {
        // If the context or package manager is missing, info stays null and a null version name is
        // passed into the format string.
        val manager = context?.packageManager
        var info: PackageInfo? = null
        if (context != null && manager != null)
            info = manager.getPackageInfo(context?.packageName.toString(), 0)
        version.text = java.lang.String.format(getString(R.string.label_version),info?.versionName)
    }

    @Click
    fun goToLogin() {
        DirectLoginActivity_.intent(this).start()
    }

    @Click
    fun goToRegister() {
        DirectLoginActivity_.intent(context).start()
    }

    @Click
    fun rating() {
        // Points at the store listing through the market scheme; if no app handles it, the
        // exception is swallowed and the tap does nothing.
        val uri = Uri.parse("market://details?id=" + context?.packageName)
        val myAppLinkToMarket = Intent(Intent.ACTION_VIEW, uri)
        try {
            startActivity(myAppLinkToMarket)
        } catch (ignored: ActivityNotFoundException) {
        }
    }

    @Click
    fun goToContact() {
        ContactMeActivity_.intent(this).start()
    }

    @Click
    fun goToTnc() {
        TermConditionActivity_.intent(this).start()
    }
}
