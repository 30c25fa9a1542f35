/*
 * Launches SignUpActivity with a title and a URL in the Intent. It checks the action bar title,
 * the WebView's last loaded URL and its mixed-content setting. It then calls the page callbacks of
 * the WebViewClient the activity installed, to see the progress bar shown and hidden. Finally it
 * sends the up item and expects the activity to finish.
 */
package com.cydavo.android.b2b.account

import android.content.Intent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import com.cydavo.android.b2b.AppTestRunner
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem

/** Job 3: the sign-up page loads the Intent's URL under its title; up closes it. */
@RunWith(AppTestRunner::class)
class SignUpActivityTest {
    @Test
    fun loadsUrlUnderTitleAndUpCloses() {
        // Called inside the test instead of a @Before, so the shared server's data is reset before
        // the launch.
        startServer()
        val url = "http://127.0.0.1:18080/portal/agents"
        val activity = launch(SignUpActivity::class.java,
            Intent().putExtra("title", "Sign up").putExtra("url", url))
        assertEquals("Sign up", activity.supportActionBar!!.title)
        val webView = activity.findViewById<WebView>(R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // the page runs scripts: plain-HTTP content inside an HTTPS page is not loaded
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.settings.mixedContentMode)
        val progress = activity.findViewById<ProgressBar>(R.id.progressBar)
        // The test calls the client the activity set on the WebView directly, so the progress bar
        // can be checked after each callback.
        shadowOf(webView).webViewClient.onPageStarted(webView, url, null)
        assertEquals(View.VISIBLE, progress.visibility)
        shadowOf(webView).webViewClient.onPageFinished(webView, url)
        assertEquals(View.GONE, progress.visibility)

        // android.R.id.home is the item id the action bar's up arrow sends.
        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
    }
}
