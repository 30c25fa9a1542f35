/*
 * Tests the one-way flight listing that searchFlights opens against the server started before each
 * test. Four helpers do the shared work: loaded waits for the search response, shown takes the
 * fare each row displays, row scrolls until a view holder is bound, and filter runs the filter
 * screen and hands its result back to the listing. The tests cover how fares are grouped and
 * priced, choosing another fare and the reprice request sent to review, sort headers and the
 * duration comparators' handling of null, the filters, mailing itineraries, and the empty view.
 */
package com.cydavo.android.b2b.flight.activity.listing

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.activity.FlightReviewActivity
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.filter.FlightFilterActivity
import com.cydavo.android.b2b.flight.fragment.searchFlights
import com.cydavo.android.b2b.flight.sorting.DurationComparator
import com.cydavo.android.b2b.flight.sorting.multifare.DurationComparator as MultiFareDurationComparator
import com.cydavo.android.b2b.idleFor
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import standin.StandInServer
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Jobs 10, 13, 14, 15: one-way listing with more fares, sort, filter, mail; no flights shows the empty view. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FlightOneWayActivityTest {
    @Before
    fun setUp() = startServer()

    /**
     * After the response arrives, the extra 300 ms of idling gives the adapter time to fill before
     * the tests read it.
     */
    private fun loaded(from: String = "DEL", to: String = "BOM", adults: Int = 1, children: Int = 0): FlightOneWayActivity {
        val listing = searchFlights<FlightOneWayActivity>(from, to, adults = adults, children = children)
        idleUntil { listing.mFlightResponse != null }
        idleFor(300)
        return listing
    }

    /**
     * Each adapter entry is a group of fares for one flight, and index 0 is the fare the row
     * displays.
     */
    private fun shown(l: FlightOneWayActivity): List<SegmentsItem> = l.mAdapterOneWay.segmentList.map { it[0] }

    /**
     * Without scrolling first, a row off screen has no bound holder,
     * findViewHolderForAdapterPosition returns null and the !! throws.
     */
    private fun row(l: FlightOneWayActivity, pos: Int): View {
        val rv = l.findViewById<RecyclerView>(R.id.rvFlightOneWay)
        rv.scrollToPosition(pos)
        idleFor(100)
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * The first leg of the first bond supplies the origin, airline, flight number and departure
     * fields the tests check.
     */
    private fun leg(s: SegmentsItem) = s.bonds!![0].legs!![0]

    @Test
    fun listsTheAskedRouteWithItsFaresAndAPickOpensReview() {
        val listing = loaded(adults = 2, children = 1)
        screenshot(listing, "one_way_listing")
        // The search is for ten days ahead, and this weekday-day-month-year pattern matches the
        // string form of a leg's departureDate.
        val date = LocalDate.now().plusDays(10).format(DateTimeFormatter.ofPattern("EEE-ddMMMyyyy", Locale.ENGLISH))
        val groups = listing.mAdapterOneWay.segmentList
        // one row per flight, each holding all of that flight's fares, all on the asked route and date
        assertEquals(groups.size, groups.map { leg(it[0]).airlineName + leg(it[0]).flightNumber }.distinct().size)
        // The fares across all groups must add up to the response's segments, so no fare is
        // dropped or duplicated by grouping.
        assertEquals(listing.mFlightResponse!!.journeys!![0].segments.size, groups.sumOf { it.size })
        assertTrue(groups.flatten().all { leg(it).origin == "DEL" && it.bonds!![0].legs!!.last().destination == "BOM" && leg(it).departureDate == date })
        // fare for 2 adults + 1 child, plus the service fee per seat
        val first = groups[0][0]
        // The test treats paxType 0 as adult and 1 as child. With an adult total of 5000 and a
        // child total of 4000, the expected fare is 5000 × 2 + 4000 = 14000.
        val pax = first.fare.paxFares!!.associate { it.paxType to it.totalFare }
        assertEquals(pax[0]!! * 2 + pax[1]!!, first.fare.totalFareWithOutMarkUp, 0.01)
        // The displayed rate adds 50 for each of the three seats. For example, 14000 + 150 =
        // 14150, formatted by formatAmount inside the amount string.
        assertEquals(listing.getString(R.string.amount, EMTUtils.formatAmount(first.fare.totalFareWithOutMarkUp + 3 * 50.0)),
            row(listing, 0).findViewById<TextView>(R.id.tv_flight_rate).text.toString())

        // This is the first flight with more than one fare. If there were none, pos would be -1
        // and row would fail.
        val pos = groups.indexOfFirst { it.size > 1 }
        val item = row(listing, pos)
        assertEquals("1 more fare", item.findViewById<TextView>(R.id.tvMore).text.toString())
        item.findViewById<View>(R.id.tvMore).performClick()
        idleFor(300)
        val other = groups[pos][1]
        (item.findViewById<RecyclerView>(R.id.rvFares)).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idleFor(100)
        assertEquals(other, groups[pos][0])
        // The row is looked up again instead of reusing item, so the booking button belongs to
        // whatever holder is bound after the fare swap.
        row(listing, pos).findViewById<View>(R.id.btn_payment_booking).performClick()
        val review = nextIntent(listing)
        assertEquals(FlightReviewActivity::class.java.name, review.component!!.className)
        // The review screen receives the reprice request as JSON, and its only segment must carry
        // the chosen fare's itinerary key.
        val request = EMTUtils.fromJson(review.getStringExtra("reprice_request"), RepriceRequest::class.java)
        assertEquals(other.itineraryKey, request.segment!!.single().itineraryKey)
    }

    @Test
    fun sortHeadersOrderTheListBothWays() {
        val listing = loaded()
        // the list opens ordered by price, ascending: a first tap on price reverses it
        listing.findViewById<View>(R.id.layout_price).performClick()
        val prices = shown(listing).map { it.fare.totalFareWithOutMarkUp }
        assertEquals(prices.sortedDescending(), prices)
        // another header starts ascending, a second tap on it reverses it
        listing.findViewById<View>(R.id.layout_departure).performClick()
        var times = shown(listing).map { leg(it).departureTime }
        assertEquals(times.sorted(), times)
        listing.findViewById<View>(R.id.layout_departure).performClick()
        times = shown(listing).map { leg(it).departureTime }
        assertEquals(times.sortedDescending(), times)
        listing.findViewById<View>(R.id.layout_duration).performClick()
        // Journey times are compared as strings, so this checks string order.
        val durations = shown(listing).map { it.bonds!![0].journeyTime!! }
        assertEquals(durations.sorted(), durations)
    }

    @Test
    fun durationSortPutsFlightsWithoutAJourneyTimeLast() {
        // Each item is built from JSON that holds only the first bond's journey time, and one of
        // the four items has none.
        val flights = listOf("03:00", null, "01:00", "02:00").map { t ->
            EMTUtils.fromJson("""{"Bonds":[{"JourneyTime":${EMTUtils.toJson(t)}}]}""", SegmentsItem::class.java)
        }
        fun times(l: List<SegmentsItem>) = l.map { it.bonds!![0].journeyTime }
        // Argument 0 sorts ascending and 1 sorts descending. The item without a time stays last
        // either way.
        assertEquals(listOf("01:00", "02:00", "03:00", null), times(flights.sortedWith(DurationComparator.getInstance(0))))
        assertEquals(listOf("03:00", "02:00", "01:00", null), times(flights.sortedWith(DurationComparator.getInstance(1))))
        val groups = flights.map { listOf(it) }
        // The multi-fare comparator sorts whole groups. Wrapping each flight in a one-item group
        // must give the same order with null still last.
        assertEquals(listOf("01:00", "02:00", "03:00", null),
            times(groups.sortedWith(MultiFareDurationComparator.getInstance(0)).map { it[0] }))
    }

    /**
     * Opens the filter screen with the intent the listing fired and lets choose tap its controls.
     * It then returns the screen's result code and intent to the listing as an activity result.
     * Passing idle = false lets a caller inspect the listing before the filter work finishes.
     */
    private fun filter(listing: FlightOneWayActivity, idle: Boolean = true, choose: (FlightFilterActivity) -> Unit) {
        listing.findViewById<View>(R.id.imgFilter).performClick()
        val request = nextIntent(listing)
        val screen = launch<FlightFilterActivity>(request)
        choose(screen)
        val result = shadowOf(screen)
        shadowOf(listing).receiveResult(request, result.resultCode, result.resultIntent)
        if (idle) idleFor(500)
    }

    @Test
    fun filterBySlotStopsAirlineAndReset() {
        val listing = loaded()
        val all = listing.mAdapterOneWay.itemCount
        filter(listing) {
            it.findViewById<View>(R.id.layout_before).performClick()
            it.findViewById<View>(R.id.rbtn_direct).performClick()
            screenshot(it, "flight_filter")
            it.findViewById<View>(R.id.btnApplyFilter).performClick()
        }
        // A count strictly between 0 and all shows that the filter removed some flights but not
        // every flight.
        idleUntil { listing.mAdapterOneWay.itemCount in 1 until all }
        // The before slot is checked as departures earlier than "11:00" by string comparison, and
        // direct means exactly one leg.
        assertTrue(shown(listing).all { leg(it).departureTime < "11:00" && it.bonds!![0].legs!!.size == 1 })
        filter(listing) { it.findViewById<View>(R.id.btnReset).performClick() }
        idleUntil { listing.mAdapterOneWay.itemCount == all }
        filter(listing) {
            val rows = it.findViewById<RecyclerView>(R.id.rvFilterFlights)
            idleFor(100)
            (0 until rows.adapter!!.itemCount).map { p -> rows.findViewHolderForAdapterPosition(p)!!.itemView }
                .first { v -> v.findViewById<TextView>(R.id.tv_name_Airline).text == "Air India" }.performClick()
            it.findViewById<View>(R.id.rbtn_refundable).performClick()
            it.findViewById<View>(R.id.btnApplyFilter).performClick()
        }
        idleUntil { listing.mAdapterOneWay.itemCount in 1 until all }
        assertTrue(shown(listing).all { leg(it).airlineName == "AI" && it.fare.paxFares!![0].refundable })
    }

    @Test
    fun aFilterSwapsTheListInOnTheUiThreadAndAStopFilterWithNoMatchStaysWithARefundType() {
        val listing = loaded()
        val all = listing.mAdapterOneWay.itemCount
        filter(listing, idle = false) {
            it.findViewById<View>(R.id.rbtn_more_stop).performClick() // no DEL-BOM flight has 2 stops
            it.findViewById<View>(R.id.rbtn_refundable).performClick()
            it.findViewById<View>(R.id.btnApplyFilter).performClick()
        }
        // Sleeping blocks the test thread without running the looper. Only background work can
        // progress, so the list must still be unchanged until the UI thread takes the swap.
        Thread.sleep(500) // the filter's background work, while the UI thread waits
        assertEquals(all, listing.mAdapterOneWay.segmentList.size)
        // The filter matches nothing here, so the no-result view shows. This is a different view
        // from tvEmpty, which is for a search with no flights.
        idleUntil { listing.mAdapterOneWay.itemCount == 0 }
        assertEquals(View.VISIBLE, listing.findViewById<View>(R.id.result_not_found).visibility)
    }

    @Test
    fun aFlightLeavingAtASlotsStartIsInThatSlot() {
        val listing = loaded("BOM", "DEL")
        val all = listing.mAdapterOneWay.itemCount
        filter(listing) {
            it.findViewById<View>(R.id.layout_evening).performClick()
            it.findViewById<View>(R.id.btnApplyFilter).performClick()
        }
        idleUntil { listing.mAdapterOneWay.itemCount in 1 until all }
        // The evening slot's start is inclusive, so flight 8170, which leaves at 17:00, is the
        // only one kept.
        assertEquals(listOf("8170"), shown(listing).map { leg(it).flightNumber }) // leaves 17:00
    }

    @Test
    fun mailsTheSelectedItineraries() {
        val listing = loaded()
        listing.findViewById<View>(R.id.tvSendEmail).performClick()
        // Sending with nothing checked only shows a toast and never opens the mail form.
        assertEquals("Please select flights.", ShadowToast.getTextOfLatestToast())
        row(listing, 0).findViewById<View>(R.id.chkFlight).performClick()
        row(listing, 1).findViewById<View>(R.id.chkFlight).performClick()
        listing.findViewById<View>(R.id.tvSendEmail).performClick()
        assertEquals("Mailing 2 Itineraries", listing.findViewById<TextView>(R.id.tvMailTitle).text.toString())
        listing.findViewById<EditText>(R.id.etEmailId).setText("client@mail.test")
        listing.findViewById<View>(R.id.btnSendMail).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "Email sent successfully." }
        // The server records each mail it receives. Exactly one is expected, with one sector for
        // each checked row, and the mail form closes afterwards.
        val mail = StandInServer.state.mails.single()
        assertEquals(listOf("client@mail.test"), mail.to)
        assertEquals(2, mail.sectors.size)
        assertEquals(View.GONE, listing.findViewById<View>(R.id.layout_send_mail).visibility)
    }

    @Test
    fun noFlightsShowsTheEmptyView() {
        // The GOI to DEL search returns no flights, so tvEmpty is shown.
        val listing = loaded("GOI", "DEL")
        assertEquals(View.VISIBLE, listing.findViewById<View>(R.id.tvEmpty).visibility)
    }
}
