/*
 * Opens the city picker from the search form, checks how its list of shipped cities narrows as
 * text is typed, and picks a city. The pick must reach both the result Intent and the form's city
 * and country labels.
 */
package com.cydavo.android.b2b.hotel.activity

import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.hotel.beans.CityModel
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 25: the city picker lists the shipped cities, filters them as typed, and returns the pick. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HotelSearchCityActivityTest {
    @Before
    fun setUp() = startServer()

    @Test
    fun typedFilterNarrowsTheShippedCitiesAndAPickReturns() {
        val search = openSearchForm()
        val result = forResult<HotelSearchCityActivity>(search, tap(search, R.id.layout_origin)) { picker ->
            val list = picker.findViewById<ListView>(R.id.listview)
            val query = picker.findViewById<EditText>(R.id.search)
            // All 15 shipped cities show while the query is empty.
            assertEquals(15, list.adapter.count)
            screenshot(picker, "hotel_25_city_picker")
            // "THAI" matches no city name, only a country, ignoring case, so Bangkok is the single
            // result.
            query.setText("THAI")     // country, any case
            assertEquals(listOf("Bangkok"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as CityModel).city })
            query.setText("")
            assertEquals(15, list.adapter.count)
            query.setText("pur")
            // "pur" is inside both names, which keep their list order.
            assertEquals(listOf("Jaipur", "Udaipur"), (0 until list.adapter.count).map { (list.adapter.getItem(it) as CityModel).city })
            // Position 1 in the filtered list is Udaipur.
            list.performItemClick(null, 1, 1)
        }
        assertEquals("Udaipur", (result!!.getSerializableExtra("hotel_city") as CityModel).city)
        assertEquals("Udaipur", search.findViewById<TextView>(R.id.tvHotelCity).text.toString())
        // The country label is shown with a leading comma.
        assertEquals(", India", search.findViewById<TextView>(R.id.tvCountry).text.toString())
    }
}
