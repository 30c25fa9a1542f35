/*
 * Drives the round-trip listing screens against the server started before each test. Each test
 * searches through the shared search helper, waits for results and picks rows by flight number. It
 * then checks the shown total, the overlap dialog, what filters do to the lists and the reprice
 * request handed to the review screen. pick turns a flight number into a row index from the
 * listing's own response, and price rebuilds a segment's shown price so the total label can be
 * compared. Filter results come back through the filter screen's result intent, which each test
 * passes to the listing by hand.
 */
package com.cydavo.android.b2b.flight.activity.listing

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.app
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.activity.FlightReviewActivity
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.filter.FlightFilterActivity
import com.cydavo.android.b2b.flight.fragment.searchFlights
import com.cydavo.android.b2b.flight.fragment.tapRow
import com.cydavo.android.b2b.flight.utils.MarkupFareHelper
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog

/** Jobs 11 and 12: round-trip listings; onward + return picks with totals and the overlap check, then review. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FlightRoundTripActivityTest {
    /**
     * Runs before every test method, so each search reaches a freshly started server.
     */
    @Before
    fun setUp() = startServer()

    /**
     * journey 0 is the onward journey and 1 the return. Only segments not flagged isRoundTrip are
     * searched, matched on the first leg's flight number. If none matches, indexOfFirst gives -1,
     * findViewHolderForAdapterPosition(-1) finds no holder and tapRow's !! throws.
     */
    private fun pick(l: FlightRoundTripActivity, journey: Int, list: Int, flightNo: String) {
        // The index comes from the response's segment list, so the tap only hits the intended
        // flight while the list's rows keep that same order.
        val index = l.mFlightResponse!!.journeys!![journey].segments.indexOfFirst {
            it.bonds!![0].legs!![0].flightNumber == flightNo && !it.isRoundTrip
        }
        tapRow(l.findViewById(list), index)
    }

    /**
     * The fare total without markup plus the markup MarkupFareHelper works out for this search.
     * Summing it over both picks gives the figure the listing's total label should show.
     */
    private fun price(l: FlightRoundTripActivity, s: SegmentsItem) =
        s.fare.totalFareWithOutMarkUp + MarkupFareHelper(s, l.mSearchRequest).totalMarkupAmount

    @Test
    fun domesticOnwardAndReturnPicksWithTotalsAndOverlapCheck() {
        // out and back on the same day
        val listing = searchFlights<FlightRoundTripActivity>("DEL", "BOM", roundTrip = true, returnDays = 10)
        // Waits for the submit bar, which the test takes as the sign that both lists are filled.
        idleUntil { listing.findViewById<View>(R.id.layout_submit).visibility == View.VISIBLE }
        // Destructuring reads journeys 0 and 1. With fewer than two journeys, component2 throws.
        val (onward, back) = listing.mFlightResponse!!.journeys!!
        // Only the first bond is checked, from its first leg's origin to its last leg's
        // destination, so connecting flights pass on their final leg.
        assertTrue(onward.segments.all { it.bonds!![0].legs!![0].origin == "DEL" && it.bonds!![0].legs!!.last().destination == "BOM" })
        assertTrue(back.segments.all { it.bonds!![0].legs!![0].origin == "BOM" && it.bonds!![0].legs!!.last().destination == "DEL" })

        // Both dates are ten days out. This return departs while the onward flight has not yet
        // landed.
        pick(listing, 0, R.id.rvOnwardList, "665") // 21:00 - 23:10
        pick(listing, 1, R.id.rvReturnList, "2132") // 09:00
        screenshot(listing, "round_trip_listing")
        // Picking stores the chosen segment on each journey's selectedSegment, and the test reads
        // it back from there.
        assertEquals(listOf("665", "2132"), listOf(onward.selectedSegment, back.selectedSegment).map { it!!.bonds!![0].legs!![0].flightNumber })
        val total = price(listing, onward.selectedSegment!!) + price(listing, back.selectedSegment!!)
        assertEquals(listing.getString(R.string.amount, EMTUtils.formatAmount(total)),
            listing.findViewById<TextView>(R.id.tvTotalAmount).text.toString())
        // An overlapping pair must raise a dialog whose message mentions "overlapped" and must
        // start no activity.
        listing.findViewById<View>(R.id.btnSubmit).performClick()
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().contains("overlapped"))
        assertNull(shadowOf(listing).nextStartedActivity)

        // Picking again replaces the earlier choice. A 08:10 landing before a 10:30 departure is a
        // valid pair, so submit now goes on to review.
        pick(listing, 0, R.id.rvOnwardList, "2131") // 06:00 - 08:10
        pick(listing, 1, R.id.rvReturnList, "888") // 10:30
        listing.findViewById<View>(R.id.btnSubmit).performClick()
        val review = nextIntent(listing)
        assertEquals(FlightReviewActivity::class.java.name, review.component!!.className)
        // The review intent carries the request as JSON under "reprice_request", with segments in
        // order onward, then return.
        val request = EMTUtils.fromJson(review.getStringExtra("reprice_request"), RepriceRequest::class.java)
        assertEquals(listOf("2131", "888"), request.segment!!.map { it.bonds!![0].legs!![0].flightNumber })
    }

    @Test
    fun overlapCheckTestsThePairAReturnFilterLeavesPicked() {
        // The first pair is valid (landing 08:35, return at 20:00). The return-morning filter then
        // drops 818, and the return adapter's own pick becomes 5121 at 06:30, which departs before
        // the onward flight lands.
        val listing = searchFlights<FlightRoundTripActivity>("DEL", "BLR", roundTrip = true, returnDays = 10)
        idleUntil { listing.findViewById<View>(R.id.layout_submit).visibility == View.VISIBLE }
        pick(listing, 0, R.id.rvOnwardList, "2403") // 05:50 - 08:35
        pick(listing, 1, R.id.rvReturnList, "818") // 20:00
        listing.findViewById<View>(R.id.imgFilter).performClick()
        val request = nextIntent(listing)
        val filter = launch<FlightFilterActivity>(request)
        filter.findViewById<View>(R.id.layout_rtr_morning).performClick()
        filter.findViewById<View>(R.id.btnApplyFilter).performClick()
        // Hands the filter screen's result code and intent to the listing as if that screen had
        // finished.
        shadowOf(listing).receiveResult(request, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        // mReturnAdapter.item is the return pick after filtering. The overlap check must test this
        // pair, not the 818 picked before the filter.
        idleUntil { listing.mReturnAdapter.item?.bonds?.get(0)?.legs?.get(0)?.flightNumber == "5121" } // 06:30
        listing.findViewById<View>(R.id.btnSubmit).performClick()
        assertNull(shadowOf(listing).nextStartedActivity)
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString().contains("overlapped"))
    }

    /**
     * Opens the filter screen from the listing, lets choose tick options on it, applies them and
     * passes the result back. Both listing classes go through this one helper.
     */
    private fun filter(listing: ParentListingActivity, choose: (FlightFilterActivity) -> Unit) {
        listing.findViewById<View>(R.id.imgFilter).performClick()
        val request = nextIntent(listing)
        val filter = launch<FlightFilterActivity>(request)
        choose(filter)
        filter.findViewById<View>(R.id.btnApplyFilter).performClick()
        shadowOf(listing).receiveResult(request, shadowOf(filter).resultCode, shadowOf(filter).resultIntent)
        Thread.sleep(500) // the filters' background work, while the UI thread waits
    }

    @Test
    fun filtersSwapTheListsInOnTheUiThreadAndKeepAStopFilterWithNoMatch() {
        // With no returnDays given, the return date defaults to two days after departure.
        val domestic = searchFlights<FlightRoundTripActivity>("DEL", "BOM", roundTrip = true)
        idleUntil { domestic.findViewById<View>(R.id.layout_submit).visibility == View.VISIBLE }
        val (onward, back) = domestic.mOnwardAdapter.itemCount to domestic.mReturnAdapter.itemCount
        filter(domestic) {
            it.findViewById<View>(R.id.layout_before).performClick() // onward before 11:00
            it.findViewById<View>(R.id.rbtn_more_stop).performClick() // no DEL-BOM or BOM-DEL flight has 2 stops
            it.findViewById<View>(R.id.rbtn_refundable).performClick()
        }
        // Filtering must leave the response's journeys whole; only the adapters shrink.
        assertEquals(onward to back, domestic.mFlightResponse!!.journeys!!.let { it[0].segments.size to it[1].segments.size })
        // No flight has two or more stops on these routes, so the adapters empty out, and the stop
        // filter stays applied rather than being dropped.
        idleUntil { domestic.mOnwardAdapter.itemCount == 0 && domestic.mReturnAdapter.itemCount == 0 }

        // A DEL-DXB round trip opens the international listing, which shows one journey of
        // combined out-and-back fares.
        val international = searchFlights<RoundTripInternational>("DEL", "DXB", roundTrip = true)
        idleUntil { international.mInternationalRoundTripAdapter.itemCount > 0 }
        val all = international.mInternationalRoundTripAdapter.itemCount
        filter(international) {
            it.findViewById<View>(R.id.rbtn_more_stop).performClick()
            it.findViewById<View>(R.id.rbtn_refundable).performClick()
        }
        assertEquals(all, international.mFlightResponse!!.journeys!![0].segments.size)
        idleUntil { international.mInternationalRoundTripAdapter.itemCount == 0 }
        // With nothing left to show, the empty-result view must be visible.
        assertEquals(View.VISIBLE, international.findViewById<View>(R.id.result_not_found).visibility)
    }

    @Test
    fun sortTapsBeforeAnyResultAreIgnored() {
        val listing = searchFlights<RoundTripInternational>("DEL", "DXB", roundTrip = true)
        // Clearing the active network makes the next two launches start offline, so their
        // responses stay null.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // started offline, so no search runs
        val offline = listOf(launch(RoundTripInternational::class.java, Intent(listing.intent)),
            launch(FlightRoundTripActivity::class.java, Intent(listing.intent)))
        // Taps each shared sort control on both screens; the domestic screen also gets its
        // return-list price sort below. The test passes only if none of these taps throws without
        // data.
        for (screen in offline) for (id in listOf(R.id.layout_price, R.id.layout_departure, R.id.layout_duration))
            screen.findViewById<View>(id).performClick()
        offline[1].findViewById<View>(R.id.layoutReturn_SortByPrice).performClick()
        assertTrue(offline.all { it.mFlightResponse == null })
    }

    @Test
    fun internationalRoundTripPickOpensReview() {
        val listing = searchFlights<RoundTripInternational>("DEL", "DXB", roundTrip = true)
        idleUntil { listing.mFlightResponse != null }
        val rv = listing.findViewById<RecyclerView>(R.id.rvInternationalList)
        idleUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        screenshot(listing, "international_listing")
        val segments = listing.mFlightResponse!!.journeys!![0].segments
        // Every combined fare has exactly two bonds: DEL to DXB and then DXB back to DEL.
        assertTrue(segments.all { s -> s.bonds!!.map { it.legs!![0].origin to it.legs!!.last().destination } == listOf("DEL" to "DXB", "DXB" to "DEL") })
        listing.findViewById<View>(R.id.layout_price).performClick() // reverses the price-ordered first render
        // prices is read from the response's own segment list after the tap, so the sort must
        // reorder that list in place. That is also why row 0 maps to segments[0] below.
        val prices = segments.map { it.fare.totalFareWithOutMarkUp }
        assertEquals(prices.sortedDescending(), prices)
        tapRow(rv, 0)
        val review = nextIntent(listing)
        val request = EMTUtils.fromJson(review.getStringExtra("reprice_request"), RepriceRequest::class.java)
        // Tapping a row sends just that one fare to review, identified by its itinerary key.
        assertEquals(segments[0].itineraryKey, request.segment!!.single().itineraryKey)
    }
}
