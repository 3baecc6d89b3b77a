/*
 * Shows a terms page in a WebView under a toolbar with a close button. The title and address may
 * be assigned before afterView runs; otherwise a string resource and a fixed address are used. A
 * WebViewClient ties the loading dialog to the page load: it shows the dialog when a page starts
 * and hides it when the page finishes or fails.
 */
package com.ixdalix.android.domain.setting.tnc

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity

open class TermConditionActivity : BaseActivity() {

    lateinit var tnc: WebView
    lateinit var viewTitle: String
    lateinit var url: String

    override fun afterView() {
        hasToolbar()
        hasCloseButton()

        // isInitialized lets a value assigned earlier by a caller win, since reading an unset
        // lateinit would throw instead.
        if(!::viewTitle.isInitialized) viewTitle = getString(R.string.service_condition)
        if(!::url.isInitialized) url = "https://www.tidyservice.example/terms-and-conditions-plain"
        // An address that was set to an empty string also falls back to the default.
        if(url.isEmpty()) url = "https://www.tidyservice.example/terms-and-conditions-plain"

        setPageTitle(viewTitle)

        tnc.settings.loadWithOverviewMode = true
        tnc.settings.useWideViewPort = true

        tnc.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showLoadingDialog()
            }

            override fun onPageFinished(view: WebView, url: String) {
                hideLoadingDialog()
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                hideLoadingDialog()
            }
        }

        tnc.loadUrl(url)

    }
}
