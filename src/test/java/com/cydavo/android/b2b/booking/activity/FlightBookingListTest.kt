/*
 * Drives the bookings list screen under Robolectric. Each test signs in, opens Home, selects
 * drawer item 1 and launches the Intent Home queued, then waits for the RecyclerView's adapter to
 * appear before asserting. Date filters go through the DatePickerDialog that each date layout
 * opens. A search counts as finished when the adapter is replaced by a new instance. The first
 * test lays the list out by hand so rows exist, follows a row tap to ETicketActivity and checks
 * the HTML its WebView was given. startServer runs before each test, and the counts asserted
 * depend on the bookings that server holds.
 */
package com.cydavo.android.b2b.booking.activity

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.booking.adapter.FlightBookingAdapter
import com.cydavo.android.b2b.common.activity.HomeActivity
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.signIn
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.time.LocalDate

/** Job 22: My bookings from Home's drawer, by date range; a booking opens its e-ticket. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FlightBookingListTest {
    @Before
    fun setUp() = startServer()

    /**
     * Robolectric does not start activities on its own. Selecting drawer position 1 makes Home
     * queue the list's Intent, nextIntent takes that Intent, and launch builds the screen from it.
     */
    private fun open(): FlightBookingList {
        val home = launch<HomeActivity>(signIn())
        home.onDrawerItemSelected(View(home), 1)
        return launch(nextIntent(home))
    }

    /**
     * This is null until the screen's first response sets an adapter, so callers wait on it with
     * idleUntil.
     */
    private fun adapterOf(list: FlightBookingList) =
        list.findViewById<RecyclerView>(R.id.flight_booking_list).adapter as FlightBookingAdapter?

    /** Picks a date in the from (or to) picker, as a user would. */
    private fun pick(list: FlightBookingList, layout: Int, date: LocalDate) {
        list.findViewById<View>(layout).performClick()
        // The click shows a DatePickerDialog, and the latest shown dialog is taken to be that one.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePickerDialog months are zero-based, so June (monthValue 6) goes in as 5.
        dialog.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The positive button's click reaches its listener through a main-looper message, so
        // idling lets the chosen date reach the screen before the next step.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun search(list: FlightBookingList): FlightBookingAdapter {
        // The adapter from before the search is kept so the wait can spot the new result by
        // identity. An equal row count would not show that the search had finished.
        val old = adapterOf(list)
        list.findViewById<View>(R.id.tvSearch).performClick()
        idleUntil { adapterOf(list) !== old }
        return adapterOf(list)!!
    }

    @Test
    fun defaultRangeListsRecentBookingsAndOneOpensItsTicket() {
        val list = open()
        // The screen searches its default range on open, and the list exists once that response
        // sets the adapter.
        idleUntil { adapterOf(list) != null }
        // the code's default: today and the nine days before
        assertEquals(LocalDate.now().minusDays(9).let { "%02d/%02d/%d".format(it.dayOfMonth, it.monthValue, it.year) },
            list.findViewById<TextView>(R.id.tvFromDateValue).text.toString())
        val adapter = adapterOf(list)!!
        // seed bookings of AG1001 made 6 days ago (BOM-GOI in 12 days) and 2 days ago (DEL-BOM in 5):
        // latest travel date first
        assertEquals(2, adapter.itemCount)
        assertTrue(adapter.getItem(1).outBoundSector.startsWith("DEL-BOM"))
        val rv = list.findViewById<RecyclerView>(R.id.flight_booking_list)
        // With no parent layout pass, the RecyclerView is measured and laid out by hand at
        // 720x1000 px (360dp at xhdpi is 720 px wide) so that view holders get bound.
        rv.measure(0, 0); rv.layout(0, 0, 720, 1000)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        val first = adapter.getItem(0)
        assertEquals(first.confirmationId, row.findViewById<TextView>(R.id.tv_journey).text)
        assertEquals("Confirmed", row.findViewById<TextView>(R.id.tv_status).text)
        // The tv_bookingDate text starts with the outbound sector and " | ", which matches the
        // BOM-GOI booking at position 0.
        assertTrue(row.findViewById<TextView>(R.id.tv_bookingDate).text.startsWith("BOM-GOI | "))
        screenshot(list, "22_my_bookings")

        // The row tap queues ETicketActivity with the confirmation id as BookingRefNo. The default
        // of true passed to getBooleanExtra makes the thank_you check fail if the extra is
        // missing.
        row.performClick()
        val intent = nextIntent(list)
        assertEquals(ETicketActivity::class.java.name, intent.component!!.className)
        assertEquals(first.confirmationId, intent.getStringExtra("BookingRefNo"))
        assertFalse(intent.getBooleanExtra("thank_you", true))
        val ticket = launch<ETicketActivity>(intent)
        val web = ticket.findViewById<WebView>(R.id.mWebViewEticket)
        // The ticket HTML arrives asynchronously through loadDataWithBaseURL, so the wait polls
        // the shadow's last recorded call.
        idleUntil { shadowOf(web).lastLoadDataWithBaseURL != null }
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains(first.confirmationId))
    }

    @Test
    fun chosenDatesBoundTheListAndAnEmptyRangeShowsTheEmptyView() {
        val list = open()
        idleUntil { adapterOf(list) != null }
        val today = LocalDate.now()
        // The range from 50 to 30 days ago leaves out both bookings of the default range.
        pick(list, R.id.layout_from_date, today.minusDays(50))
        pick(list, R.id.layout_to_date, today.minusDays(30))
        val adapter = search(list)
        // only the booking made 45 days ago
        assertEquals(1, adapter.itemCount)
        // bookingDate is an ISO timestamp, so only the part before T is compared with the date 45
        // days ago.
        assertEquals(today.minusDays(45).toString(), adapter.getItem(0).bookingDate.substringBefore("T"))

        // The to date is moved first so that from never falls after to; setting from to 29 days
        // ago first would meet a to date still 30 days ago.
        pick(list, R.id.layout_to_date, today.minusDays(21))
        pick(list, R.id.layout_from_date, today.minusDays(29))
        // An empty result hides the list and shows layout_empty_view. The wait is therefore on
        // that view's visibility, not on a new adapter.
        list.findViewById<View>(R.id.tvSearch).performClick()
        idleUntil { list.findViewById<View>(R.id.layout_empty_view).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.findViewById<View>(R.id.flight_booking_list).visibility)
    }
}
