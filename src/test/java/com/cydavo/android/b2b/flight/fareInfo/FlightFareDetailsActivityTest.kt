/*
 * Opens the fare details screen for a picked fare and checks its four tabs. The breakup's grand
 * total must match the listing's price, the baggage tab must show one row per bond, and the fare
 * rule tab must show fees for the journey whose tab is selected. details builds a fresh intent
 * that carries only the reprice_request extra, so the screen gets all its data from that JSON. Tab
 * content is read from mFragmentList at the same index as the pager position.
 */
package com.cydavo.android.b2b.flight.fareInfo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.activity.listing.FlightOneWayActivity
import com.cydavo.android.b2b.flight.activity.listing.FlightRoundTripActivity
import com.cydavo.android.b2b.flight.activity.listing.RoundTripInternational
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.fragment.searchFlights
import com.cydavo.android.b2b.flight.fragment.tapRow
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 17: breakup, fare rule, baggage and review tabs from the picked fare. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FlightFareDetailsActivityTest {
    @Before
    fun setUp() = startServer()

    /** Opens the fare details of the picked fare, as the review screen's grand total does. */
    private fun details(review: Intent): FlightFareDetailsActivity =
        launch(Intent().setClassName("com.cydavo.android.b2b", FlightFareDetailsActivity::class.java.name)
            .putExtra("reprice_request", review.getStringExtra("reprice_request")))

    private fun baggageRows(d: FlightFareDetailsActivity): Int {
        val pager = d.findViewById<ViewPager>(R.id.viewPager)
        // Position 2 is the Baggage tab. The short idle lets its fragment create its view, since
        // requireView throws while the view is still null.
        pager.currentItem = 2
        idleFor(300)
        return d.mFragmentList[2].requireView().findViewById<ViewGroup>(R.id.baggage_container).childCount
    }

    @Test
    fun tabsShowThePickedFareWithBaggagePerBond() {
        val oneWay = searchFlights<FlightOneWayActivity>("DEL", "DXB")
        idleUntil { oneWay.mAdapterOneWay.itemCount > 0 }
        idleFor(300)
        val rv = oneWay.findViewById<RecyclerView>(R.id.rvFlightOneWay)
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The row's payment button starts the same kind of intent as review, and details takes the
        // reprice_request extra from it.
        row.findViewById<android.view.View>(R.id.btn_payment_booking).performClick()
        val d = details(nextIntent(oneWay))
        idleFor(300)
        // the breakup's grand total is the price the listing showed
        assertEquals(row.findViewById<TextView>(R.id.tv_flight_rate).text.toString(),
            d.mFragmentList[0].requireView().findViewById<TextView>(R.id.tvGrandTotal).text.toString())
        val pager = d.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(listOf("Breakup", "Fare Rule", "Baggage", "Review"),
            (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })
        screenshot(d, "fare_breakup")
        // A one-way fare has a single bond, so it gets one baggage row.
        assertEquals(1, baggageRows(d))
        screenshot(d, "fare_baggage")

        val rt = searchFlights<RoundTripInternational>("DEL", "DXB", roundTrip = true)
        val list = rt.findViewById<RecyclerView>(R.id.rvInternationalList)
        idleUntil { (list.adapter?.itemCount ?: 0) > 0 }
        tapRow(list, 0)
        // The international round-trip fare holds two bonds, out and back, so it gets two baggage
        // rows.
        assertEquals(2, baggageRows(details(nextIntent(rt))))
    }

    @Test
    fun fareRuleTabsShowEachJourneysOwnFees() {
        val listing = searchFlights<FlightRoundTripActivity>("DEL", "BOM", roundTrip = true)
        idleUntil { listing.findViewById<View>(R.id.layout_submit).visibility == View.VISIBLE }
        // Submits the default picks without choosing rows, relying on the listing to have a pair
        // already selected.
        listing.findViewById<View>(R.id.btnSubmit).performClick()
        val request = EMTUtils.fromJson(nextIntent(listing).getStringExtra("reprice_request"), RepriceRequest::class.java)
        // the return fare comes with no fare rule text
        request.segment!![1] = request.segment!![1].copy(fareRule = "")
        // details reads only the extra from the given intent, so an intent with no component works
        // here.
        val d = details(Intent().putExtra("reprice_request", EMTUtils.toJson(request)))
        d.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idleFor(300)
        val rule = d.mFragmentList[1].requireView()
        val fees = listOf(R.id.tv_airline_fee_amount, R.id.tv_cancellation_airline_fee_amount, R.id.tv_easemytrip_fee_amount)
        fun shown() = fees.map { rule.findViewById<TextView>(it).text.toString() }
        // On the onward tab, each of the three fee fields shows an amount after the rupee sign and
        // a space.
        assertTrue(shown().all { it.startsWith("₹ ") })
        rule.findViewById<View>(R.id.tabReturn).performClick()
        // Switching to the return tab, whose fare rule text is empty, must blank all three fields
        // instead of keeping the onward amounts.
        assertEquals(listOf("", "", ""), shown())
        rule.findViewById<View>(R.id.tabOnward).performClick()
        // Going back to the onward tab must redraw its amounts, so each tab renders from its own
        // journey.
        assertTrue(shown().all { it.startsWith("₹ ") })
    }
}
