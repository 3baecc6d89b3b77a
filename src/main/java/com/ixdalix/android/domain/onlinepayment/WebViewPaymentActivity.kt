/*
 * Hosts an online payment page in a WebView and passes its outcome back to the calling activity.
 * afterView configures the WebView and installs a client that shows a loading dialog whenever a
 * page starts. It then loads url. When a finished page's URL contains payment/return, the page
 * HTML is read through evaluateJavascript and the JSON inside it is cut out and parsed by
 * MyJavaScriptInterface.showHTML. The activity's own onResult then packs three fields into a
 * PaymentReturn and sets it as RESULT_OK. Links starting with either companion prefix go to an
 * external app instead, and those hand-offs and any parse failure close the activity without
 * setting a result.
 */
package com.ixdalix.android.domain.onlinepayment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.onlinepayment.model.PaymentReturn

import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

open class WebViewPaymentActivity : BaseActivity(), ReturnCallback {

    /**
     * Turns page HTML into its data object and forwards it to result; onPageFinished builds it
     * directly with this activity as the callback.
     */
    inner class MyJavaScriptInterface(val result: ReturnCallback) {
        @JavascriptInterface
        @Throws(JSONException::class)
        fun showHTML(html: String) {
            println(html)
            // Keeps the span from the first '{' to the last '}' inclusive, so
            // <html><body>{"data":{…}}</body></html> becomes only the outer JSON object; with no
            // '{' indexOf gives -1 and substring throws StringIndexOutOfBoundsException, caught in
            // onPageFinished.
            val cleanHtml = html.substring(html.indexOf("{"), html.lastIndexOf("}") + 1)
            val response = JSONObject(cleanHtml)
            // A missing or non-object data key throws JSONException, which is also caught in
            // onPageFinished.
            result.onResult(response.getJSONObject("data"))
        }
    }

    /**
     * Both must be assigned before afterView runs, because it reads them and reading an unassigned
     * lateinit property throws.
     */
    lateinit var webView: WebView
    lateinit var url: String

    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle("Payment")

        webView.settings.javaScriptEnabled = true
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.domStorageEnabled = true

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                showLoadingDialog()
            }

            override fun onPageFinished(view: WebView, url: String) {

                // Matched case-insensitively anywhere in the URL; any other page only dismisses
                // the dialog shown in onPageStarted.
                if (url.contains("payment/return", true)) {
                    view.evaluateJavascript("'<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'") { value ->
                        try {
                            // evaluateJavascript passes back a JSON-encoded string literal, and
                            // decoding it unescapes the HTML. A non-string value, such as null,
                            // is handled like a page without a result.
                            val html = JSONTokener(value).nextValue() as? String
                                ?: throw JSONException("Return page has no content")
                            MyJavaScriptInterface(this@WebViewPaymentActivity).showHTML(html)
                        } catch (e: JSONException) {
                            // Also reached when onResult throws on a missing key, so the activity
                            // closes with no result set.
                            hideLoadingDialog()
                            finish()
                        } catch (e: StringIndexOutOfBoundsException) {
                            hideLoadingDialog()
                            finish()
                        }
                    }
                } else {
                    hideLoadingDialog()
                }

            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                hideLoadingDialog()
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                if (!request.url.toString().startsWith(SHOPEE_PREFIX) && !request.url.toString().startsWith(GOJEK_PREFIX)) {
                    return super.shouldOverrideUrlLoading(view, request)
                }

                hideLoadingDialog()
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(request.url.toString())

                // The let block yields Unit after launching the app, or null when no activity
                // resolves the intent; that null, or a null packageManager, falls through to run,
                // which shows a toast and closes.
                packageManager?.let {
                    if (intent.resolveActivity(it) != null) {
                        startActivity(intent)
                        finish()
                    } else null
                } ?: run {
                    showCustomShortToast("Aplikasi Tidak Ditemukan")
                    finish()
                }

                // Returning true stops the WebView from loading the URL itself.
                return true
            }

            // Same routing as the WebResourceRequest overload, for calls that pass the URL as a
            // plain string.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (!url.startsWith(SHOPEE_PREFIX) && !url.startsWith(GOJEK_PREFIX)) {
                    return super.shouldOverrideUrlLoading(view, url)
                }

                hideLoadingDialog()
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)

                packageManager?.let {
                    if (intent.resolveActivity(it) != null) {
                        startActivity(intent)
                        finish()
                    } else null
                } ?: run {
                    showCustomShortToast("Aplikasi Tidak Ditemukan")
                    finish()
                }

                return true
            }
        }
        webView.loadUrl(url)
    }

    @Throws(JSONException::class)
    override fun onResult(result: JSONObject) {
        hideLoadingDialog()
        val merchantOrderId = result.getString("merchantOrderId")
        val code = result.getString("resultCode")
        val ref = result.getString("reference")
        val finalResult = Intent()
        finalResult.putExtra(
            "payment_result",
            PaymentReturn(merchantOrderId, code, ref)
        )
        setResult(RESULT_OK, finalResult)
        finish()
    }

    /**
     * Compared with case-sensitive startsWith against the whole URL, so they match links whose
     * scheme begins with these letters.
     */
    companion object{
        val SHOPEE_PREFIX = "shopeeid"
        val GOJEK_PREFIX = "gojek"
    }
}
