/*
 * Mirrors a WebView's load progress, reported from 0 to 100, onto the given ProgressBar.
 */
package com.cydavo.android.b2b.common.utils

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar

class EMTWebChromeClient(private val progress: ProgressBar) : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        progress.progress = newProgress
    }
}
