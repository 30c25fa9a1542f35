/*
 * Loads the address from the "url" extra into a WebView, using "web_title" as the screen title.
 * JavaScript, DOM storage and zoom controls are enabled, and the custom clients receive the
 * progress bar. Back presses step through the page history before leaving the activity.
 */
package com.cydavo.android.b2b.common.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTWebChromeClient
import com.cydavo.android.b2b.common.utils.EMTWebViewClient

class WebViewActivity : AppCompatActivity() {
    private var myUrl = ""
    private val TAG: String = WebViewActivity::class.java.name

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("web_title")
        setContentView(R.layout.web_view_activity)
        val extras = intent.extras
        // A missing "url" extra becomes an empty string, which is still passed to loadUrl.
        myUrl = extras?.getString("url") ?: ""
        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Passing true also clears disk files, so pages are fetched fresh instead of from earlier
        // visits.
        findViewById<WebView>(R.id.mWebView).clearCache(true)
        findViewById<WebView>(R.id.mWebView).webChromeClient = EMTWebChromeClient(
            findViewById<ProgressBar>(R.id.mProgressBar)
        )
        findViewById<WebView>(R.id.mWebView).webViewClient = EMTWebViewClient(
            this, findViewById<ProgressBar>(R.id.mProgressBar)
        )
        findViewById<WebView>(R.id.mWebView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.mWebView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.mWebView).settings.builtInZoomControls = true

        findViewById<WebView>(R.id.mWebView).loadUrl(myUrl)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // If the WebView cannot be found, the elvis branch falls back to the default back
        // behaviour.
        findViewById<WebView>(R.id.mWebView)?.apply {
            if (this.canGoBack()) {
                this.goBack()
            } else {
                super.onBackPressed()
            }
        } ?: super.onBackPressed()
    }

}
