/*
 * Drives the rooms-and-guests counter from the search form and checks three things: its limits,
 * how removing a room renumbers the rest, and the RoomDetailsModel it returns. forResult launches
 * the counter, and the lambda taps within rooms laid out as children of main_container. The lambda
 * ends by tapping Continue, which forResult then delivers to the form. The form's summary line is
 * then checked.
 */
package com.cydavo.android.b2b.hotel.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.hotel.beans.RoomDetailsModel
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Job 26: rooms and guests, with the counter's limits (at most 4 rooms, at least 1 adult a room). */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HotelPaxCounterActivityTest {
    @Before
    fun setUp() = startServer()

    @Test
    fun roomsAndGuestsWithinTheirLimitsReturnToTheForm() {
        val search = openSearchForm()
        // forResult answers the Intent the counter finished with, and has already handed it to the
        // form, which is why tvPaxCount can be checked afterwards.
        val result = forResult<HotelPaxCounterActivity>(search, tap(search, R.id.layoutPaxCount)) { pax ->
            val rooms = pax.findViewById<LinearLayout>(R.id.main_container)
            fun room(i: Int) = rooms.getChildAt(i)
            fun tapIn(i: Int, id: Int) = room(i).findViewById<View>(id).performClick()

            tapIn(0, R.id.tvDecreaseAdult)                       // never below one adult
            assertEquals("1", room(0).findViewById<TextView>(R.id.tvAdultCounter).text.toString())
            tapIn(0, R.id.tvIncreaseAdult)
            tapIn(0, R.id.tvIncreaseChild)                       // a new child is an infant
            tapIn(0, R.id.tvIncreaseChild)
            // Taps the radio button on the second child, which turns it from an infant into a
            // child.
            room(0).findViewById<LinearLayout>(R.id.childContainer).getChildAt(1)
                .findViewById<RadioButton>(R.id.rdbChild).performClick()
            // Each tap is on the current last room, because childCount is read again on every
            // pass; this grows the list from 1 room to 4.
            repeat(3) { tapIn(rooms.childCount - 1, R.id.btnAddRoom) }
            assertEquals(4, rooms.childCount)
            tapIn(3, R.id.btnAddRoom)                            // a fifth room is refused
            assertEquals(4, rooms.childCount)
            assertEquals("Maximum 4 room can be added.", ShadowToast.getTextOfLatestToast())
            tapIn(2, R.id.tvIncreaseAdult)
            // Room 3 goes from 1 adult to 3.
            tapIn(2, R.id.tvIncreaseAdult)
            tapIn(1, R.id.imgClose)                              // room 2 goes, room 3 becomes room 2
            assertEquals(3, rooms.childCount)
            assertEquals("Room 2", room(1).findViewById<TextView>(R.id.room_title).text.toString())
            screenshot(pax, "hotel_26_rooms_and_guests")
            pax.findViewById<View>(R.id.btnContinue).performClick()
        }
        val model = result!!.getSerializableExtra("room_details") as RoomDetailsModel
        assertEquals(3, model.roomCount)
        // The rooms are now the first (2 adults), the old third (3) and the old fourth (1), in
        // layout order.
        assertEquals(listOf(2, 3, 1), model.roomList.map { it.adultCount })
        val children = model.roomList[0].childList
        assertTrue(children[0].isInfant && !children[0].isChild)
        assertTrue(children[1].isChild && !children[1].isInfant)
        // The adults sum to 2 + 3 + 1 = 6, and the children are the two in the first room.
        assertEquals("3 Room(s), 6 Adults 2 Children", search.findViewById<TextView>(R.id.tvPaxCount).text.toString())
    }
}
