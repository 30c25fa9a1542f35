/*
 * Hosts a web page in a WebView, taking the page address from the launching intent's "url" extra
 * and the action bar title from its "title" extra. onCreate inflates the layout and sets up the up
 * button, then calls initWebView. initWebView connects the chrome and view clients to the progress
 * bar, sets the page settings, loads the page and sends downloads to other apps. Pressing up
 * closes the screen with a slide animation.
 */
package com.cydavo.android.b2b.account

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTWebChromeClient
import com.cydavo.android.b2b.common.utils.EMTWebViewClient

class SignUpActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        supportActionBar?.setHomeAsUpIndicator(R.mipmap.ic_back_icon)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra("title")
        initWebView()
    }

    private fun initWebView() {
        // Both clients get the same progress bar, so loading progress and completion show in one
        // view.
        findViewById<WebView>(R.id.webView).webChromeClient =
            EMTWebChromeClient(findViewById<ProgressBar>(R.id.progressBar))
        findViewById<WebView>(R.id.webView).webViewClient =
            EMTWebViewClient(this, findViewById<ProgressBar>(R.id.progressBar))

        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        findViewById<WebView>(R.id.webView).settings.builtInZoomControls = true

        // mixedContentMode exists only from API 21, so older devices skip this setting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            findViewById<WebView>(R.id.webView).settings.mixedContentMode =
                WebSettings.MIXED_CONTENT_NEVER_ALLOW

        findViewById<WebView>(R.id.webView).loadUrl(intent.getStringExtra("url") ?: "")

        // Downloads are handed off to an external app
        findViewById<WebView>(R.id.webView).setDownloadListener { url, _, _, _, _ ->
            val intent = Intent(Intent.ACTION_VIEW)
            // The download URL is opened through ACTION_VIEW by whichever app handles it; the user
            // agent, disposition, MIME type and length are ignored.
            intent.data = Uri.parse(url)
            startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                // Called after finish so the exit plays these slide animations instead of the
                // default transition.
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
