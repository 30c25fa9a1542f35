/*
 * Drives the flight search form and holds helpers that the other flight tests share. openForm
 * signs in and opens the form from the home drawer. searchFlights writes the choices the airport
 * picker and calendar would store, sets the trip type and passengers, and launches whichever
 * listing the form opens. tapRow taps a list row with real touch events. The tests here check the
 * form's validation toasts, the request it builds, the listing class for each kind of trip, and
 * the calendar's month, day states and cell rebinding. Pickers run as activities of their own, and
 * their results are passed back to the form through receiveResult.
 */
package com.cydavo.android.b2b.flight.fragment

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.app
import com.cydavo.android.b2b.idleFor
import com.cydavo.android.b2b.common.calendar.CalendarApiResponse
import com.cydavo.android.b2b.common.calendar.CalendarCellBean
import com.cydavo.android.b2b.common.calendar.CalendarGridAdapter
import com.cydavo.android.b2b.common.calendar.CalendarMainActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.flight.activity.listing.FlightOneWayActivity
import com.cydavo.android.b2b.flight.activity.listing.FlightRoundTripActivity
import com.cydavo.android.b2b.flight.activity.listing.RoundTripInternational
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.HomeActivity
import com.cydavo.android.b2b.common.activity.SearchActivity
import com.cydavo.android.b2b.flight.activity.SearchAirportActivity
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.signIn
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 7: the search form builds the request and opens the listing that fits the trip. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FlightSearchFragmentTest {
    @Before
    fun setUp() = startServer()


    /** Taps From/To, types in the airport picker and picks the airport with [code]. */
    private fun pickAirport(form: SearchActivity, layout: Int, code: String) {
        // The form opens the picker by intent; the test starts that intent as a real activity.
        form.findViewById<View>(layout).performClick()
        val request = nextIntent(form)
        val picker = launch<SearchAirportActivity>(request)
        picker.findViewById<EditText>(R.id.inputSearch).setText(code)
        val list = picker.findViewById<ListView>(R.id.search_airport_list)
        var row: View? = null
        // The list's contents change after the search text is set, so the row is looked for again
        // on each pass until one shows the code.
        idleUntil {
            // getView with a null convertView builds a fresh row for every position. This lets
            // rows be read without a laid-out list.
            row = (0 until list.adapter.count).map { list.adapter.getView(it, null, list) }
                .firstOrNull { it.findViewById<TextView>(R.id.search_airport_list_item_name_code)?.text == code }
            row != null
        }
        // Clicking the row lets the picker set its result, which the form then receives as if the
        // picker had closed.
        row!!.performClick()
        val picked = shadowOf(picker)
        shadowOf(form).receiveResult(request, picked.resultCode, picked.resultIntent)
    }

    /**
     * Taps Search, asserts which listing class the intent targets and returns the request carried
     * in "flight_search_request".
     */
    private fun search(form: SearchActivity, listing: Class<*>): FlightSearchRequest {
        form.findViewById<View>(R.id.button_flight_Search).performClick()
        val intent = nextIntent(form)
        assertEquals(listing.name, intent.component!!.className)
        return intent.getSerializableExtra("flight_search_request") as FlightSearchRequest
    }

    @Test
    fun searchOpensTheListingOfTheTrip() {
        val form = openForm()
        form.findViewById<View>(R.id.button_flight_Search).performClick()
        // With neither airport chosen, a single toast asks for both.
        assertEquals("Please select origin and destination.", ShadowToast.getTextOfLatestToast())
        pickAirport(form, R.id.layout_destination, "DEL")
        form.findViewById<View>(R.id.button_flight_Search).performClick()
        // With only the destination set, the toast names just the missing origin.
        assertEquals("Please select origin.", ShadowToast.getTextOfLatestToast())
        pickAirport(form, R.id.layout_origin, "BOM")
        pickAirport(form, R.id.layout_destination, "DEL")
        // BOM to DEL swapped becomes DEL to BOM, which the one-way request below confirms.
        form.findViewById<View>(R.id.imgSwapAirports).performClick()
        assertEquals("New Delhi (DEL)", form.findViewById<TextView>(R.id.tvOrigin).text.toString())
        // Adult and child counts take effect only when tvDone closes the passenger panel.
        form.findViewById<View>(R.id.adult_two).performClick()
        form.findViewById<View>(R.id.child_one).performClick()
        form.findViewById<View>(R.id.tvDone).performClick()
        // Cabin spinner position 2 comes back as cabin value 2 in the request. Airline position 2
        // comes back as that airline's name.
        form.findViewById<Spinner>(R.id.cabin_spinner).setSelection(2)
        val airlines = form.findViewById<Spinner>(R.id.airline_spinner)
        airlines.setSelection(2)
        screenshot(form, "flight_search_form")
        var request = search(form, FlightOneWayActivity::class.java)
        // In order these are adults, children, infants and cabin: two adults, one child, no
        // infants and cabin 2.
        assertEquals(listOf(2, 1, 0, 2), listOf(request.adults, request.childs, request.infants, request.cabin))
        assertEquals("Air India", request.airline)
        assertEquals(listOf("DEL" to "BOM"), request.flightSearchDetails!!.map { it.origin to it.destination })
        form.findViewById<View>(R.id.rdbRoundtrip).performClick()
        // Switching to round trip adds the reverse leg and opens the domestic round-trip listing.
        request = search(form, FlightRoundTripActivity::class.java)
        assertEquals(listOf("DEL" to "BOM", "BOM" to "DEL"), request.flightSearchDetails!!.map { it.origin to it.destination })
        pickAirport(form, R.id.layout_destination, "DXB")
        // With the origin still DEL, a DXB destination turns the round trip international, so the
        // international listing opens.
        search(form, RoundTripInternational::class.java)
        // the form's own limits: at most 9 seats, no more infants than adults
        form.findViewById<View>(R.id.adult_one).performClick()
        form.findViewById<View>(R.id.infant_two).performClick()
        form.findViewById<View>(R.id.tvDone).performClick()
        // One adult with two infants fails the rule that infants never outnumber adults.
        assertEquals("No. of infants can not exceed the no. of adults.", ShadowToast.getTextOfLatestToast())
        form.findViewById<View>(R.id.adult_nine).performClick()
        form.findViewById<View>(R.id.tvDone).performClick()
        // Nine adults plus the child picked earlier come to ten, over the limit of nine.
        assertEquals("Maximum 9 passengers allowed.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun calendarPicksTheDepartureDate() {
        val form = openForm()
        form.findViewById<View>(R.id.layout_search_flight_departure_date).performClick()
        val request = nextIntent(form)
        val calendar = launch<CalendarMainActivity>(request)
        idleFor(500)
        screenshot(calendar, "calendar")
        // Adapter position 0 is the first month the calendar shows.
        val month = calendar.findViewById<RecyclerView>(R.id.rvCalendar).findViewHolderForAdapterPosition(0)!!.itemView
        val today = LocalDate.now()
        // Maps each cell's day text to its card. associateBy keeps the last card for any repeated
        // text.
        val days = cells(month).associateBy { it.findViewById<TextView>(R.id.tvDate).text.toString() }
        // Days before today must be disabled; on the first of the month there is no earlier day to
        // check.
        if (today.dayOfMonth > 1) assertFalse(days["1"]!!.isEnabled)
        // Picks tomorrow when it falls in the same month, otherwise today. Either way the cell is
        // in month 0: on the 30th of a 30-day month, tomorrow is in the next month, so the 30th is
        // picked.
        val pick = today.plusDays(if (today.plusDays(1).monthValue == today.monthValue) 1 else 0)
        days[pick.dayOfMonth.toString()]!!.performClick()
        // The chosen date goes back to the form as the calendar's result, and the form shows it in
        // the pattern checked below.
        shadowOf(form).receiveResult(request, shadowOf(calendar).resultCode, shadowOf(calendar).resultIntent)
        assertEquals(pick.format(DateTimeFormatter.ofPattern("EEE, dd MMM yyyy", Locale.ENGLISH)),
            form.findViewById<TextView>(R.id.tvDepartureDate).text.toString())
    }

    /**
     * The calendar opens at the departure's month, here one of the next year (or at least 11 months
     * on); a day cell's holder bound again, as the grid reuses it, shows that day's own state.
     */
    @Test
    fun calendarOpensAtTheDepartureMonthAndReboundCellsShowTheirDay() {
        val form = openForm()
        // Eleven months on, day 10, so the month sits well past the first one shown.
        val depart = LocalDate.now().plusMonths(11).withDayOfMonth(10)
        // Local midnight in epoch milliseconds, the form the stored dates take.
        fun millis(d: LocalDate) = d.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
        Kreference.set(form, "depart_date", millis(depart))
        Kreference.set(form, "return_date", millis(depart.plusDays(10)))
        // For each date field the test gives the two day numbers used for the reused-cell check;
        // return days 15 and 25 fall inside the ten-day span from day 10.
        for ((layout, days) in listOf(R.id.layout_search_flight_departure_date to listOf(10, 12), R.id.returnDateLayout to listOf(15, 25))) {
            form.findViewById<View>(layout).performClick()
            val calendar = launch<CalendarMainActivity>(nextIntent(form))
            // The long idle lets the month list settle and scroll before its holders are read.
            idleFor(2000)
            val months = calendar.findViewById<RecyclerView>(R.id.rvCalendar)
            // RecyclerView keeps holders only for laid-out rows, so a holder at position 11 means
            // the list shows the months around the departure month.
            assertTrue(months.findViewHolderForAdapterPosition(11) != null)

            // an empty cell, then a selected (one way) or in-range (round trip) day while fares load, then an ordinary day with none
            val month = CalendarApiResponse.CurrentBean().apply { this.month = depart.monthValue; year = depart.year; showProgress = true }
            // Three cells: day 0 (the empty slot), the first listed day, and the second, all with
            // bookMsg "0".
            val adapter = CalendarGridAdapter(calendar, month, listOf(0, days[0], days[1]).map { d -> CalendarCellBean().apply { date = d; bookMsg = "0" } })
            val holder = adapter.createViewHolder(months, 0)
            // One holder is bound to the empty cell and then bound again to a real day, as the
            // grid does when it reuses a holder.
            adapter.bindViewHolder(holder, 0)
            adapter.bindViewHolder(holder, 1)
            // After the rebind, the card and its date must be visible again, not left hidden from
            // the empty cell.
            assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(holder.view.visibility, holder.tvDate.visibility))
            // With fare status flagged as updated, the last bind shows the fare and hides the
            // progress bar.
            month.isStatusFareUpdate = true
            adapter.bindViewHolder(holder, 2)
            assertEquals(listOf(View.VISIBLE, View.GONE), listOf(holder.tvFare.visibility, holder.progressBar.visibility))
            // A day with no fare shows "N/A".
            assertEquals("N/A", holder.tvFare.text.toString())
            // The ordinary day must carry its own card and fare colours, not those left behind by
            // the earlier selected or in-range day.
            assertEquals(listOf(0xFFFFFFFF.toInt(), 0xFF757575.toInt()),
                listOf((holder.view as CardView).cardBackgroundColor.defaultColor, holder.tvFare.currentTextColor))
        }
    }

    /**
     * Collects every CardView in the tree, each being one day cell. It does not look inside a
     * CardView, so nested cards are not counted twice.
     */
    private fun cells(v: View): List<View> = when (v) {
        is CardView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { cells(v.getChildAt(it)) }
        else -> emptyList()
    }
}

/**
 * Signs in, launches home, opens the first drawer entry and starts the activity that entry
 * launches, which is the search form.
 */
internal fun openForm(): SearchActivity {
    val home = launch<HomeActivity>(signIn())
    home.onDrawerItemSelected(View(home), 0)
    return launch(nextIntent(home))
}

/**
 * Fills the form as the airport picker and the calendar leave it (their stored choices), sets the
 * trip type and passengers, taps Search and starts the listing the form opens.
 */
internal fun <T : Activity> searchFlights(from: String, to: String, roundTrip: Boolean = false, adults: Int = 1,
                                          children: Int = 0, days: Long = 10, returnDays: Long = days + 2): T {
    val form = openForm()
    // The airport list must be loaded before codes can be looked up. first throws if no airport
    // has the given code.
    idleUntil { app.airports.isNotEmpty() }
    Kreference.set(form, "origin", EMTUtils.toJson(app.airports.first { it.airportCode == from }))
    Kreference.set(form, "destination", EMTUtils.toJson(app.airports.first { it.airportCode == to }))
    // One day in milliseconds. days and returnDays count from now, and the return defaults to two
    // days after departure.
    val day = 86_400_000L
    Kreference.set(form, "depart_date", System.currentTimeMillis() + days * day)
    Kreference.set(form, "return_date", System.currentTimeMillis() + returnDays * day)
    form.findViewById<View>(if (roundTrip) R.id.rdbRoundtrip else R.id.rdbOneway).performClick()
    // Counts map to view ids such as adult_two, so adults and children can only be 0 to 3. A
    // larger count makes words[...] throw.
    val words = listOf("zero", "one", "two", "three")
    form.findViewById<View>(form.resources.getIdentifier("adult_" + words[adults], "id", form.packageName)).performClick()
    form.findViewById<View>(form.resources.getIdentifier("child_" + words[children], "id", form.packageName)).performClick()
    form.findViewById<View>(R.id.button_flight_Search).performClick()
    // Launches the listing the form's intent targets. The caller's T must match that class, or the
    // returned value is not the listing type the caller expects.
    return launch(nextIntent(form))
}

/** Taps a row of a list that picks through a RecyclerTouchListener. */
internal fun tapRow(rv: RecyclerView, position: Int) {
    // Scrolls first so that the row at position has a holder to read bounds from.
    rv.scrollToPosition(position)
    idleFor(100)
    val row = rv.findViewHolderForAdapterPosition(position)!!.itemView
    // The row's centre in the RecyclerView's own coordinates, which is where the events are
    // dispatched.
    val x = (row.left + row.width / 2).toFloat()
    val y = (row.top + row.height / 2).toFloat()
    val t = SystemClock.uptimeMillis()
    // A down and an up at one point 50 ms apart make a tap for the touch listener. performClick on
    // the row would bypass that listener.
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
    idleFor(100)
}
