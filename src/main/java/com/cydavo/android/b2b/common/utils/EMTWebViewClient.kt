/*
 * Ties a ProgressBar to a WebView's page loads. The WebView calls onPageStarted, which shows the
 * bar, and then onPageFinished, which hides it.
 */
package com.cydavo.android.b2b.common.utils

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

class EMTWebViewClient(private val activity: Activity, private val progress: ProgressBar) : WebViewClient() {
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Shown for every page the view loads, including links followed inside it.
        progress.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // GONE rather than INVISIBLE gives the bar's space back to the layout once loading ends.
        progress.visibility = View.GONE
    }
}
