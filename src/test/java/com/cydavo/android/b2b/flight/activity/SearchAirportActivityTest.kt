/*
 * Robolectric tests drive the airport picker that the flight search form opens from its origin
 * field, and read the picker's rows through the list adapter. One test types a query and picks the
 * only match, then checks that the result intent carries the airport. It then relaunches the same
 * request until "Recent Searches" heads the list with the picked code below it. The other test
 * types three prefixes in quick succession and checks that only the last query's airports remain.
 */
package com.cydavo.android.b2b.flight.activity

import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.database.entities.AirportEntity
import com.cydavo.android.b2b.flight.fragment.openForm
import com.cydavo.android.b2b.idleFor
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.launch
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 8: recent and popular lists, typed search over the airport database; the pick is remembered. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class SearchAirportActivityTest {
    @Before
    fun setUp() = startServer()

    /**
     * Each row is built straight from the adapter rather than read from the ListView's children,
     * so rows that are off screen are counted too. A missing adapter gives an empty list.
     */
    private fun rows(picker: SearchAirportActivity): List<View> {
        val list = picker.findViewById<ListView>(R.id.search_airport_list)
        return (0 until (list.adapter?.count ?: 0)).map { list.adapter.getView(it, null, list) }
    }

    /**
     * Airport rows show their name and code field, and header rows have only tvSection, so the
     * fallback lets one helper read both kinds of row.
     */
    private fun text(row: View) = (row.findViewById<TextView>(R.id.search_airport_list_item_name_code)
        ?: row.findViewById(R.id.tvSection)).text.toString()

    @Test
    fun typedSearchPicksAnAirportThatComesBackAsRecent() {
        val form = openForm()
        form.findViewById<View>(R.id.layout_origin).performClick()
        val request = nextIntent(form)
        var picker = launch<SearchAirportActivity>(request)
        idleUntil { rows(picker).isNotEmpty() }
        assertEquals("Popular Cities", text(rows(picker)[0]))
        picker.findViewById<EditText>(R.id.inputSearch).setText("goa")
        idleUntil { rows(picker).any { text(it) == "GOI" } }
        screenshot(picker, "airport_picker")
        assertEquals(listOf("GOI"), rows(picker).map { text(it) })
        rows(picker)[0].performClick()
        assertEquals("Goa", shadowOf(picker).resultIntent.getParcelableExtra<AirportEntity>("result_name")!!.cityName)

        // The picker is relaunched on every attempt, so a recent list that is stored after the
        // pick is picked up by a later launch. The variable keeps the last launch for the checks
        // that follow.
        idleUntil {
            picker = launch(request)
            idleUntil { rows(picker).isNotEmpty() }
            text(rows(picker)[0]) == "Recent Searches"
        }
        assertEquals("GOI", text(rows(picker)[1]))
        // Clearing the query must bring back the grouped start list with the recent section first,
        // not leave the filtered results.
        picker.findViewById<EditText>(R.id.inputSearch).setText("")
        assertEquals("Recent Searches", text(rows(picker)[0]))
    }

    @Test
    fun quickTypingShowsOnlyTheLastQuerysAirports() {
        val form = openForm()
        form.findViewById<View>(R.id.layout_origin).performClick()
        val picker = launch<SearchAirportActivity>(nextIntent(form))
        idleUntil { rows(picker).isNotEmpty() }
        val input = picker.findViewById<EditText>(R.id.inputSearch)
        for (typed in listOf("m", "mu", "mum")) input.setText(typed)
        idleUntil { rows(picker).any { text(it) == "BOM" } }
        // Ten rounds of real sleep plus looper idling give late replies for "m" or "mu" time to
        // land. If any of them replaced the list, the exact-match check below would fail.
        repeat(10) { Thread.sleep(50); idleFor(50) }
        assertEquals(listOf("BOM"), rows(picker).map { text(it) })
    }
}
