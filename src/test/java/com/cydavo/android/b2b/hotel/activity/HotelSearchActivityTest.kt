/*
 * Fills the hotel search form through each of its pickers in turn: city, check-in and check-out,
 * then rooms. Each picker is run with forResult, so its result reaches the form the way it would
 * on a device. The test then toggles the advanced section and taps Search. The Intent that the tap
 * produces is checked, but never launched. A second test checks how the form fills in check-out
 * when only check-in is picked.
 */
package com.cydavo.android.b2b.hotel.activity

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.hotel.beans.HotelListRequest
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.startServer
import net.cachapa.expandablelayout.ExpandableLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.LocalDate

/** Job 24: the hotel search form, filled through its city picker, calendar and rooms counter. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HotelSearchActivityTest {
    @Before
    fun setUp() = startServer()

    @Test
    fun formFilledFromItsPickersOpensTheListWithTheRequest() {
        val search = openSearchForm()
        // Typing "jaip" narrows the list, and position 0 is then taken as Jaipur.
        forResult<HotelSearchCityActivity>(search, tap(search, R.id.layout_origin)) { picker ->
            picker.findViewById<EditText>(R.id.search).setText("jaip")
            picker.findViewById<ListView>(R.id.listview).performItemClick(null, 0, 0)
        }
        assertEquals("Jaipur", search.findViewById<TextView>(R.id.tvHotelCity).text.toString())

        // The 10th of next month, so pickDate scrolls the calendar to month row 1; adding two days
        // gives the 12th in that same month, which the day labels below depend on.
        val checkIn = LocalDate.now().plusMonths(1).withDayOfMonth(10)
        pickDate(search, R.id.checkInLayout, checkIn)
        pickDate(search, R.id.checkOutLayout, checkIn.plusDays(2))
        assertEquals("10", search.findViewById<TextView>(R.id.tvDay).text.toString())
        assertEquals("12", search.findViewById<TextView>(R.id.tvCheckOutDay).text.toString())

        // The first room goes from 1 adult to 2, and the added room starts with one adult, giving
        // 3 adults.
        forResult<HotelPaxCounterActivity>(search, tap(search, R.id.layoutPaxCount)) { pax ->
            val room = pax.findViewById<LinearLayout>(R.id.main_container).getChildAt(0)
            room.findViewById<View>(R.id.tvIncreaseAdult).performClick()
            room.findViewById<View>(R.id.btnAddRoom).performClick()
            pax.findViewById<View>(R.id.btnContinue).performClick()
        }
        assertEquals("2 Room(s), 3 Adults 0 Children", search.findViewById<TextView>(R.id.tvPaxCount).text.toString())

        val advanced = search.findViewById<ExpandableLayout>(R.id.expandable_layout_advanced)
        // Two taps on the same label expand and then collapse the advanced section.
        search.findViewById<View>(R.id.tvAdvancedSearch).performClick()
        assertTrue(advanced.isExpanded)
        search.findViewById<View>(R.id.tvAdvancedSearch).performClick()
        assertFalse(advanced.isExpanded)
        screenshot(search, "hotel_24_search_form")

        // tap only answers the started Intent; the list screen is not opened here.
        val listIntent = tap(search, R.id.btnHotelSearch)
        assertEquals(HotelListActivity::class.java.name, listIntent.component!!.className)
        val rq = (listIntent.getSerializableExtra("hotel_search_request") as HotelListRequest).rQ
        assertEquals("Jaipur", rq.City)
        // The request carries dates in LocalDate's ISO form, such as 2024-05-10.
        assertEquals(checkIn.toString(), rq.CheckInDate)
        assertEquals(checkIn.plusDays(2).toString(), rq.CheckOutDate)
        assertEquals(2, rq.rooms.count)
        assertEquals(listOf(2, 1), rq.rooms.Room.map { it.numberOfAdults })
        // guestCount is 2 + 1 = 3 adults, with no children added.
        assertEquals(3, rq.rooms.guestCount)
    }

    /**
     * A fresh form runs from today to tomorrow, so picking tomorrow as check-in would equal the
     * old check-out; the request must then carry the day after instead.
     */
    @Test
    fun checkInOfTomorrowOnAFreshFormSendsTheNextDayAsCheckOut() {
        val search = openSearchForm()
        val tomorrow = LocalDate.now().plusDays(1)
        pickDate(search, R.id.checkInLayout, tomorrow)
        val listIntent = tap(search, R.id.btnHotelSearch)
        val rq = (listIntent.getSerializableExtra("hotel_search_request") as HotelListRequest).rQ
        assertEquals(tomorrow.toString(), rq.CheckInDate)
        assertEquals(tomorrow.plusDays(1).toString(), rq.CheckOutDate)
        // The same request is then launched, and it must bring back at least one hotel.
        val list = launch<HotelListActivity>(listIntent)
        idleUntil { list.findViewById<RecyclerView>(R.id.rvHotelList).adapter != null }
        assertTrue(list.mAdapter.itemCount > 0)
    }
}
