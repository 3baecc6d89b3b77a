/*
 * Shows an information entry passed in as an extra, using its title as the page title and
 * rendering its HTML content in a web view.
 */
package com.ixdalix.android.domain.home.information

import android.webkit.WebView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.service.rest.response.promo.InformationResponse
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_information)
open class InformationActivity : BaseActivity() {
    @ViewById lateinit var information: WebView

    @Extra lateinit var data : InformationResponse

    override fun afterView() {
        hasToolbar()
        hasPrimaryCloseButton()
        setPageTitle(data.title)

        // With a null base URL the page loads as about:blank, so relative links in the content do
        // not resolve against any site.
        information.loadDataWithBaseURL(null, data.content, "text/html", "utf-8", null)
    }
}
