package com.cydavo.android.b2b.hotel.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.calendar.CalendarMainActivity
import com.cydavo.android.b2b.idleFor
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.signIn
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** The hotel screens as a user reaches them; shared by the hotel tests of this package. */

/** Signs in, then starts the search form by its Intent, as Android would: nothing in the app starts it. */
internal fun openSearchForm(): HotelSearchActivity {
    signIn()
    return launch(HotelSearchActivity::class.java)
}

/** Taps [id] on [from] and answers the Intent that the tap started. */
internal fun tap(from: Activity, id: Int): Intent {
    from.findViewById<View>(id).performClick()
    return nextIntent(from)
}

/** Runs the screen that [intent] opens, lets [use] work it, and hands its result back to [from]. */
internal fun <T : Activity> forResult(from: Activity, intent: Intent, use: (T) -> Unit): Intent? {
    val screen = launch<T>(intent)
    use(screen)
    assertTrue(screen.isFinishing)
    shadowOf(from).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    return shadowOf(screen).resultIntent
}

/** Lays out the RecyclerView [id] at [position] and answers that row. */
internal fun row(activity: Activity, id: Int, position: Int): View {
    val rv = activity.findViewById<RecyclerView>(id)
    rv.scrollToPosition(position)
    idleFor(100)
    return rv.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Picks [date] in the calendar that [layout] opens (its rows are months, this one first). */
internal fun pickDate(search: HotelSearchActivity, layout: Int, date: LocalDate) {
    forResult<CalendarMainActivity>(search, tap(search, layout)) { calendar ->
        idleFor(500)
        val month = ChronoUnit.MONTHS.between(LocalDate.now().withDayOfMonth(1), date.withDayOfMonth(1)).toInt()
        val grid = row(calendar, R.id.rvCalendar, month).findViewById<RecyclerView>(R.id.rvDateGrid)
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvDate).text == "${date.dayOfMonth}" }.performClick()
    }
}

/**
 * Searches the form's defaults (Goa, today to tomorrow, one room, one adult; or the rooms that [pax] sets,
 * the stay from [checkIn] for [nights]) and waits for the list.
 */
internal fun hotelList(checkIn: LocalDate? = null, nights: Long = 1, pax: ((HotelPaxCounterActivity) -> Unit)? = null): HotelListActivity {
    val search = openSearchForm()
    if (pax != null) forResult(search, tap(search, R.id.layoutPaxCount), pax)
    if (checkIn != null) {
        pickDate(search, R.id.checkInLayout, checkIn)
        pickDate(search, R.id.checkOutLayout, checkIn.plusDays(nights))
    }
    val list = launch<HotelListActivity>(tap(search, R.id.btnHotelSearch))
    idleUntil { list.findViewById<RecyclerView>(R.id.rvHotelList).adapter != null }
    return list
}

/** Opens the hotel named [name] from the list and waits for its info. */
internal fun hotelDetails(name: String, checkIn: LocalDate? = null, nights: Long = 1,
                          pax: ((HotelPaxCounterActivity) -> Unit)? = null): HotelDetailsActivity {
    val list = hotelList(checkIn, nights, pax)
    val position = (0 until list.mAdapter.itemCount).first { list.mAdapter.getSelectedItem(it)!!.hotelName == name }
    row(list, R.id.rvHotelList, position).performClick()
    val details = launch<HotelDetailsActivity>(nextIntent(list))
    idleUntil { details.findViewById<ViewPager>(R.id.pager).adapter != null }
    idleFor(100)
    return details
}
