/*
 * Drives HomeActivity against StandInServer: balances, both drawers, logout, and the update
 * dialogs that Firebase Remote Config values trigger. Signing in is held in a Lazy, so the
 * application starts only when a test first reads homeIntent, after startServer and any
 * setRemoteConfig have run. homeWith checks that Lazy to decide whether a second fetch is needed.
 * tearDown restores the server and waits until the app's Remote Config reads the same. Dialogs are
 * read from ShadowDialog and pressed through tap, which idles the looper so the button's listener
 * runs.
 */
package com.cydavo.android.b2b.common.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.account.LoginActivity
import com.cydavo.android.b2b.app
import com.cydavo.android.b2b.booking.activity.FlightBookingList
import com.cydavo.android.b2b.booking.statement.AgencyStatementActivity
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.idleFor
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.signIn
import com.cydavo.android.b2b.startServer
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.time.LocalDateTime

/**
 * Jobs 5 and 6: Home's balances, drawers and logout; the update prompt from the Remote Config that the
 * app fetches at its start (the application starts at signIn, after the test set the server).
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeActivityTest {
    /**
     * JUnit makes a new instance per test, so signIn runs at most once per test, the first time
     * homeIntent is read. homeWith uses isInitialized on this Lazy to know whether that start
     * already happened.
     */
    private val signedIn = lazy { signIn() }
    private val homeIntent by signedIn

    @Before
    fun setUp() = startServer()

    /** The next test's application fetches before that test resets the server, so leave shipped values. */
    @After
    fun tearDown() {
        StandInServer.reset()
        // A fresh fetch after the reset gives awaitRemoteConfig the reset values to wait for.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        awaitRemoteConfig()
    }

    /** Waits until the app's Remote Config holds what the server answers: the fetch was activated. */
    private fun awaitRemoteConfig() = idleUntil {
        // Each server entry is compared as a string, so a Boolean true must read back as "true"
        // and a Long 2 as "2". An empty server map passes at once, because all is true on no
        // entries.
        StandInServer.state.remoteConfig.all { (name, value) -> FirebaseRemoteConfig.getInstance().getString(name) == "$value" }
    }

    /** Taps a drawer row as a finger would: down and up over it. */
    private fun tapRow(list: RecyclerView, position: Int) {
        // getChildAt counts attached children, which equals the adapter position only while the
        // list is unscrolled.
        val row = list.getChildAt(position)
        // This is the row's centre in the list's coordinates, since left and top are relative to
        // the parent.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val t = SystemClock.uptimeMillis()
        // DOWN, then UP 50 ms later at the same point, reads as a tap rather than a drag or a long
        // press.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun balancesRefreshIntoRightDrawerAndLeftDrawerOpensItsItems() {
        // a deposit after login: only the refresh on resume can show it
        val intent = homeIntent
        val account = StandInServer.state.account("AG1001")!!
        account.post(LocalDateTime.now(), "Deposit", 1234.0, true)
        val home = launch<HomeActivity>(intent)
        val balance = home.findViewById<TextView>(R.id.tvAccountBalance)
        // Both balances show as whole rupees after the sign and a space, truncated by toInt.
        idleUntil { balance.text == "₹ ${account.bookingBalance.toInt()}" }
        assertEquals("₹ ${account.balance.toInt()}", home.findViewById<TextView>(R.id.tvStatementBalance).text)
        home.findViewById<ImageView>(R.id.img_admin).performClick()
        // Half a second of idle time covers the drawer's opening before its visibility is checked.
        idleFor(500)
        screenshot(home, "home_right_drawer") // drawing runs the drawer's slide
        val drawer = home.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertTrue(drawer.isDrawerVisible(GravityCompat.END))
        home.findViewById<RelativeLayout>(R.id.imgCloseDrawer).performClick()
        idleFor(500)
        screenshot(home, "home")
        assertFalse(drawer.isDrawerVisible(GravityCompat.END))

        // the toolbar's menu button opens the left drawer
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idleFor(500)
        screenshot(home, "home_left_drawer")
        assertTrue(drawer.isDrawerVisible(GravityCompat.START))

        // Rows 0, 1, 2 and 6 start screens, and rows 3 to 5 only toast. The map taps each in turn
        // and keeps the started Intents so their extras can be checked afterwards.
        val list = home.findViewById<RecyclerView>(R.id.rvLeftDrawer)
        val opened = listOf(0 to SearchActivity::class.java, 1 to FlightBookingList::class.java,
            2 to AgencyStatementActivity::class.java, 6 to WebViewActivity::class.java).map { (position, cls) ->
            tapRow(list, position)
            val intent = nextIntent(home)
            assertEquals(cls.name, intent.component!!.className)
            intent
        }
        // opened[3] is the Intent from row 6, the fourth pair in the list above.
        assertEquals("https://www.travel-portal.example/agents", opened[3].getStringExtra("url"))
        // The first three screens each receive the login_detail extra.
        opened.take(3).forEach { assertTrue(it.hasExtra("login_detail")) }
        for (position in 3..5) {
            // Resetting before each tap makes getTextOfLatestToast read this row's toast, not an
            // earlier one.
            ShadowToast.reset()
            tapRow(list, position)
            assertEquals("Coming soon.", ShadowToast.getTextOfLatestToast())
        }
        // Rows 3 to 5 queued no started activity.
        assertEquals(null, shadowOf(home).nextStartedActivity)
    }

    /** The admin icon opens the account drawer at END; back closes it, on Home and on a BaseActivity screen. */
    @Test
    fun backClosesTheOpenAccountDrawer() {
        // Opens the END drawer with the admin icon, then checks that back closes it and that the
        // screen does not finish.
        fun backCloses(screen: android.app.Activity) {
            val drawer = screen.findViewById<DrawerLayout>(R.id.drawer_layout)
            screen.findViewById<ImageView>(R.id.img_admin).performClick()
            idleFor(500)
            screenshot(screen, "account_drawer") // drawing runs the drawer's slide
            // A further 100 ms after drawing lets the slide settle, because isDrawerOpen, unlike
            // isDrawerVisible, needs the drawer fully open.
            idleFor(100)
            assertTrue(drawer.isDrawerOpen(GravityCompat.END))
            screen.onBackPressed()
            idleFor(500)
            screenshot(screen, "account_drawer_closed")
            assertFalse(drawer.isDrawerVisible(GravityCompat.END))
            assertFalse(screen.isFinishing)
        }
        val home = launch<HomeActivity>(homeIntent)
        backCloses(home)
        // Drawer position 0 leads to SearchActivity, which has the same drawer and admin icon ids
        // that backCloses looks up.
        home.onDrawerItemSelected(View(home), 0)
        backCloses(launch<SearchActivity>(nextIntent(home)))
    }

    @Test
    fun logoutAsksThenClearsLoginAndOpensLogin() {
        val home = launch<HomeActivity>(homeIntent)
        // The first dialog is cancelled, so login must remain. It is read with a default of false,
        // so only a stored true passes.
        home.findViewById<LinearLayout>(R.id.layoutLogout).performClick()
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        tap(dialog, AlertDialog.BUTTON_NEGATIVE)
        assertEquals(true, Kreference.get(app, "logged_in", false))

        home.findViewById<LinearLayout>(R.id.layoutLogout).performClick()
        // The second dialog is confirmed. The LoginActivity Intent carries
        // FLAG_ACTIVITY_CLEAR_TASK, so the back stack is dropped.
        tap(ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE)
        val intent = nextIntent(home)
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // The defaults are the opposite of the expected values (true and "x"), so these checks
        // fail if the keys were removed rather than overwritten.
        assertEquals(false, Kreference.get(app, "logged_in", true))
        assertEquals("", Kreference.get(app, "login_detail", "x"))
    }

    /** Home after the app fetched [values] from the server: at its start, or later as its next start would. */
    private fun homeWith(vararg values: Pair<String, Any>): HomeActivity {
        // This clears the record of shown dialogs, so shownDialogs sees only those of the Home
        // about to launch.
        ShadowDialog.reset()
        StandInServer.setRemoteConfig(*values)
        // Before the first signIn no extra fetch is needed, because reading homeIntent below
        // starts the application, which fetches the values just set.
        if (signedIn.isInitialized()) FirebaseRemoteConfig.getInstance().fetchAndActivate()
        val intent = homeIntent
        // Home is created only once the fetched values are active.
        awaitRemoteConfig()
        return launch(intent)
    }

    /** Taps a dialog button; the dialog hands the tap on through the main looper. */
    private fun tap(dialog: android.app.Dialog, which: Int) {
        (if (dialog is AlertDialog) dialog.getButton(which)
        else (dialog as androidx.appcompat.app.AlertDialog).getButton(which)).performClick()
        // A zero-length idle runs the queued message that carries the button click to its
        // listener.
        idleFor(0)
    }

    /**
     * Only dialogs still showing count, so one dismissed earlier in the test is ignored. Each is
     * cast to the platform AlertDialog.
     */
    private fun shownDialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it as AlertDialog }

    private val storeUrl = "market://details?id=com.cydavo.android.b2b"

    @Test
    fun forcedUpdateOpensStoreOrClosesHome() {
        // Forced update to a version above the installed 1.0 shows exactly one dialog, and its
        // positive button opens storeUrl with ACTION_VIEW.
        val home = homeWith("isForceUpdateRequired" to true, "forceUpdateCurrentVersion" to "2.0",
            "forceUpdateStoreURL" to storeUrl)
        val dialog = shownDialogs().single()
        assertEquals("Please, update app to new version to continue.", shadowOf(dialog).message)
        screenshot(home, "home_forced_update")
        tap(dialog, AlertDialog.BUTTON_POSITIVE)
        val store = nextIntent(home)
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(storeUrl, store.dataString)

        // A second Home from homeWith shows the dialog again, and its negative button finishes
        // that Home.
        val again = homeWith("isForceUpdateRequired" to true, "forceUpdateCurrentVersion" to "2.0",
            "forceUpdateStoreURL" to storeUrl)
        tap(shownDialogs().single(), AlertDialog.BUTTON_NEGATIVE)
        assertTrue(again.isFinishing)
    }

    @Test
    fun recommendedDismissesAndShippedOrCurrentVersionShowsNone() {
        // A recommended upgrade's negative button only dismisses, and Home stays open.
        val home = homeWith("isRecommendUpgrade" to true, "forceUpdateCurrentVersion" to "2.0")
        val dialog = shownDialogs().single()
        assertEquals("Please, update app to new version to get new feature benefits.", shadowOf(dialog).message)
        tap(dialog, AlertDialog.BUTTON_NEGATIVE)
        assertFalse(dialog.isShowing)
        assertFalse(home.isFinishing)

        // After the reset, the server holds the shipped values, which show no dialog.
        StandInServer.reset()
        homeWith()
        assertTrue(shownDialogs().isEmpty())
        // the installed version name is 1.0
        homeWith("isForceUpdateRequired" to true, "forceUpdateCurrentVersion" to "1.0")
        // A forceUpdateCurrentVersion equal to the installed 1.0 shows no dialog, even with the
        // force flag set.
        assertTrue(shownDialogs().isEmpty())
    }

    @Test
    fun forceRangeExcludesBothBounds() {
        // the installed version code is 1
        fun dialogsFor(from: Long, to: Long): Int {
            // Each call launches a fresh Home after ShadowDialog.reset, so the count covers that
            // Home's dialogs alone.
            homeWith("isForceUpdateRange" to true, "updateVersionFrom" to from, "updateVersionTo" to to)
            return shownDialogs().size
        }
        // With version code 1, the range 0 to 2 contains it strictly. The ranges 1 to 2 and 0 to 1
        // each touch a bound and show nothing, so both ends are exclusive.
        assertEquals(1, dialogsFor(0, 2))
        assertEquals(0, dialogsFor(1, 2))
        assertEquals(0, dialogsFor(0, 1))
    }
}
