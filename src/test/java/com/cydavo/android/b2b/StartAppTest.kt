/*
 * Follows a user's path from launch on a 360x640dp xhdpi screen. Each activity is built from the
 * intent its predecessor started, so the test moves from screen to screen through the same
 * hand-offs that taps would cause.
 */
package com.cydavo.android.b2b

import android.widget.Button
import android.widget.RadioButton
import com.cydavo.android.b2b.common.activity.SelectTypeActivity
import com.cydavo.android.b2b.common.activity.SplashScreenActivity
import com.cydavo.android.b2b.common.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 1, and the README's start command: the launcher's way in, with a screenshot of each screen. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartAppTest {
    /**
     * The one server is shared by every test class, so its data is reset before each test.
     */
    @Before
    fun setUp() = startServer()

    @Test
    fun splashOpensUserTypeThenPortal() {
        // The portal URL asserted at the end comes from this fetched configuration, so the test
        // waits for it first.
        awaitConfiguration()
        val splash = launch(SplashScreenActivity::class.java)
        screenshot(splash, "01_splash")
        // Advances the main looper's clock by one second. nextIntent below fails if the splash has
        // started nothing by then.
        idleFor(1000)
        val selectType = launch<SelectTypeActivity>(nextIntent(splash))
        assertTrue(splash.isFinishing)
        screenshot(selectType, "02_user_type")

        selectType.findViewById<RadioButton>(R.id.rb_b2b).performClick()
        selectType.findViewById<Button>(R.id.btn_proceed).performClick()
        val portal = launch<WebViewActivity>(nextIntent(selectType))
        // Gives the portal half a second of looper time to start its page load before the loaded
        // URL is read.
        idleFor(500)
        screenshot(portal, "03_agent_portal")
        assertEquals(app.b2BConfiguration!!.agentUrl,
            shadowOf(portal.findViewById<android.webkit.WebView>(R.id.mWebView)).lastLoadedUrl)
    }
}
