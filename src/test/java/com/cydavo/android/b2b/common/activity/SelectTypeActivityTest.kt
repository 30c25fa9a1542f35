/*
 * Checks that SelectTypeActivity opens the chosen user type's portal URL in WebViewActivity. The
 * chosen radio button takes the border drawable, and the other turns gray once a different type is
 * picked. Back needs two presses to finish the screen. Setup waits for the application's
 * configuration so expected URLs can be read from app.b2BConfiguration. The fallback test clears
 * that field through EMTApplicationFields before launching.
 */
package com.cydavo.android.b2b.common.activity

import android.webkit.WebView
import android.widget.Button
import android.widget.RadioButton
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.app
import com.cydavo.android.b2b.awaitConfiguration
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import com.cydavo.android.b2b.AppTestRunner
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Job 2: each user type opens its portal, from the configuration or else the code's fallback. */
@RunWith(AppTestRunner::class)
class SelectTypeActivityTest {
    @Before
    fun setUp() {
        startServer()
        awaitConfiguration()
    }

    /**
     * Selects a radio button, taps proceed and returns the URL that the launched WebViewActivity
     * loaded into its WebView.
     */
    private fun proceedWith(activity: SelectTypeActivity, radio: Int): String {
        activity.findViewById<RadioButton>(radio).performClick()
        activity.findViewById<Button>(R.id.btn_proceed).performClick()
        val web = launch<WebViewActivity>(nextIntent(activity))
        return shadowOf(web.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl
    }

    @Test
    fun eachUserTypeOpensItsConfiguredPortal() {
        val activity = launch(SelectTypeActivity::class.java)
        val config = app.b2BConfiguration!!
        assertEquals(config.corporateUrl, proceedWith(activity, R.id.rb_corporate))
        // createdFromResId names the drawable the background was inflated from. Corporate has
        // button_border while it is selected and button_border_gray after b2b is chosen.
        assertEquals(R.drawable.button_border,
            shadowOf(activity.findViewById<RadioButton>(R.id.rb_corporate).background).createdFromResId)
        assertEquals(config.agentUrl, proceedWith(activity, R.id.rb_b2b))
        assertEquals(R.drawable.button_border_gray,
            shadowOf(activity.findViewById<RadioButton>(R.id.rb_corporate).background).createdFromResId)
    }

    @Test
    fun withoutConfigurationTheFallbackPortalOpens() {
        EMTApplicationFields.clearConfiguration()
        val activity = launch(SelectTypeActivity::class.java)
        assertEquals("https://www.portal.example/agents", proceedWith(activity, R.id.rb_b2b))
    }

    @Test
    fun backTwiceExits() {
        val activity = launch(SelectTypeActivity::class.java)
        // The first back press leaves the screen open, and only the second finishes it.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}

/** The application holds the fetched configuration privately; a test drops it to reach the fallback. */
object EMTApplicationFields {
    fun clearConfiguration() {
        // getDeclaredField sees only fields declared by that exact class, so the application's own
        // class must declare b2BConfiguration. isAccessible lifts the private check before set.
        val field = app.javaClass.getDeclaredField("b2BConfiguration")
        field.isAccessible = true
        field.set(app, null)
    }
}
