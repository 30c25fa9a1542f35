/*
 * Tests the hotel list screen, reached through the shared HotelFlow helpers after startServer has
 * run. The screen is checked both as a user sees it, through rows laid out by row() and by typing
 * into the filter box, and directly through the list's mAdapter. The first test runs in order:
 * load, check prices, filter, then tap a hotel. The second starts the list from a changed search
 * Intent. The third binds hotel copies into its own HotelListAdapter.
 */
package com.cydavo.android.b2b.hotel.activity

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.hotel.adapter.HotelListAdapter
import com.cydavo.android.b2b.hotel.beans.HotelList
import com.cydavo.android.b2b.hotel.beans.HotelListRequest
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 27: the city's hotels priced for the stay, the name filter, and a hotel opening its details. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HotelListActivityTest {
    @Before
    fun setUp() = startServer()

    /**
     * Reads the adapter, not the laid-out rows, so it lists every hotel the filter keeps,
     * including rows never drawn; a null item at any position throws here.
     */
    private fun names(list: HotelListActivity) = (0 until list.mAdapter.itemCount).map { list.mAdapter.getSelectedItem(it)!!.hotelName }

    @Test
    fun cityHotelsFilterByNameAndOpenTheirDetails() {
        val list = hotelList()
        screenshot(list, "hotel_27_list")
        // The order is compared exactly, so the list must show the hotels in this order.
        assertEquals(listOf("Baga Party Hostel", "Panjim Heritage Homestay", "Candolim Beach Resort"), names(list))
        val first = list.mAdapter.getSelectedItem(0)!!
        // A hotel's price is its cheapest room's totalPrice; minOf throws on an empty
        // availableRoom, so the first hotel must have at least one room.
        assertEquals(first.availableRoom.minOf { it.totalPrice }, first.totalPrice)
        // The row text is the amount string resource filled with the price's toString, read from
        // row 0 after row() has laid it out.
        assertEquals(list.getString(R.string.amount, first.totalPrice.toString()),
            row(list, R.id.rvHotelList, 0).findViewById<TextView>(R.id.tvHotelRate).text.toString())

        // the name filter: any part of the name, any case, the query trimmed; blank or cleared shows all
        list.imgHotelSearch.performClick()
        // Tapping the search icon is what shows the filter box.
        assertEquals(View.VISIBLE, list.findViewById<View>(R.id.search_layout).visibility)
        val query = list.findViewById<EditText>(R.id.etSearch)
        query.setText(" RESORT ")
        assertEquals(listOf("Candolim Beach Resort"), names(list))
        // "homes" is only part of the word "Homestay", so a match can fall inside a word.
        query.setText("homes")
        assertEquals(listOf("Panjim Heritage Homestay"), names(list))
        query.setText("villa")
        // A query that matches nothing leaves an empty list rather than the last result.
        assertTrue(names(list).isEmpty())
        query.setText("")
        assertEquals(3, names(list).size)
        // The query is left at "party", so position 0 is now the only match; its hotelID must be
        // GOI003 for the check below.
        query.setText("party")

        row(list, R.id.rvHotelList, 0).performClick()
        val details = nextIntent(list)
        assertEquals(HotelDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("GOI003", (details.getSerializableExtra("selected_hotel") as HotelList).hotelID)
        // Only the presence of the request extra is checked, not its contents.
        assertTrue(details.hasExtra("hotel_search_request"))
    }

    /**
     * Starts the list for a city whose response is expected to hold no hotels, then checks that
     * filtering with no adapter set leaves the screen open.
     */
    @Test
    fun typingInTheFilterWhenNoHotelsAreFoundKeepsTheScreen() {
        val intent = tap(openSearchForm(), R.id.btnHotelSearch)
        val request = intent.getSerializableExtra("hotel_search_request") as HotelListRequest
        // The copy of rQ keeps the form's dates and rooms and changes only City, and putExtra
        // replaces the extra under the same key.
        intent.putExtra("hotel_search_request", request.copy(rQ = request.rQ.copy(City = "Udaipur")))
        val none = launch<HotelListActivity>(intent)
        // The empty view turning visible marks that the response has been handled.
        idleUntil { none.findViewById<View>(R.id.tvEmpty).visibility == View.VISIBLE }
        none.findViewById<EditText>(R.id.etSearch).setText("resort")
        assertTrue(!none.isFinishing && none.findViewById<RecyclerView>(R.id.rvHotelList).adapter == null)
    }

    /**
     * Binds three copies of one hotel into a single holder, one after another, to check that each
     * bind replaces what the previous bind showed.
     */
    @Test
    fun aRecycledRowShowsOnlyItsOwnHotel() {
        val list = hotelList()
        val shown = list.mAdapter.getSelectedItem(0)!!
        // Item 1 blanks the picture, rating and TripAdvisor URLs; item 2 gets a picture URL that
        // differs from item 0's only by a query string.
        val adapter = HotelListAdapter(list, arrayListOf(shown, shown.copy(imageThumbUrl = "", rating = "", tripAdvisorRatingUrl = ""),
            shown.copy(imageThumbUrl = shown.imageThumbUrl + "?again")))
        // The holder is created directly, with the list's RecyclerView as its parent and view type
        // 0, so no layout pass is involved.
        val holder = adapter.onCreateViewHolder(list.findViewById(R.id.rvHotelList), 0)
        adapter.onBindViewHolder(holder, 0)
        // Waits for item 0's picture to finish loading, so that the holder has real content to
        // clear before it is rebound.
        idleUntil { holder.progress.visibility == View.GONE }
        adapter.onBindViewHolder(holder, 1)                                  // no picture, no stars
        assertNull(holder.itemView.findViewById<ImageView>(R.id.imgHotel).drawable)
        assertNull(holder.itemView.findViewById<ImageView>(R.id.imgTripAdvisory).drawable)
        assertEquals(0f, holder.itemView.findViewById<RatingBar>(R.id.ratingHotel).rating)
        adapter.onBindViewHolder(holder, 2)                                  // a picture still to load
        assertEquals(View.VISIBLE, holder.progress.visibility)
    }
}
