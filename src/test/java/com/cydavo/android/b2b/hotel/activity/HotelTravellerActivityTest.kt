/*
 * Books a room from the details screen and checks which room the guest form receives and how many
 * forms it shows. hotelDetails runs the whole search with one room of three guests and opens
 * Candolim Beach Resort. Book Now then starts the guest screen, which is launched here from the
 * Intent it produced.
 */
package com.cydavo.android.b2b.hotel.activity

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.hotel.beans.AvailableRoom
import com.cydavo.android.b2b.hotel.beans.HotelList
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

/** Job 29: the guest form opens with the chosen hotel and room, one form per guest. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HotelTravellerActivityTest {
    @Before
    fun setUp() = startServer()

    @Test
    fun guestFormHasOneFormPerGuestOfTheBookedRoom() {
        // The first room is raised to 2 adults plus 1 child, for three guests in all.
        val details = hotelDetails("Candolim Beach Resort") { pax ->
            val room = pax.findViewById<LinearLayout>(R.id.main_container).getChildAt(0)
            room.findViewById<View>(R.id.tvIncreaseAdult).performClick()
            room.findViewById<View>(R.id.tvIncreaseChild).performClick()
            pax.findViewById<View>(R.id.btnContinue).performClick()
        }
        details.findViewById<View>(R.id.btnBookNow).performClick()
        // Book Now starts the next screen only after some waiting, so the test idles until an
        // Intent appears.
        idleUntil { shadowOf(details).peekNextStartedActivity() != null }
        val intent = nextIntent(details)
        val guests = launch<HotelTravellerActivity>(intent)
        screenshot(guests, "hotel_29_guest_form")

        assertEquals("Candolim Beach Resort", (intent.getSerializableExtra("selected_hotel") as HotelList).hotelName)
        // three guests in one room: the garden room (two at most) is not offered, the pool view room is
        assertEquals("POV", (intent.getSerializableExtra("selected_room") as AvailableRoom).roomTypeCode)
        // One form per guest: 2 adults plus 1 child give 3.
        assertEquals(3, guests.findViewById<RecyclerView>(R.id.rvPaxDetails).adapter!!.itemCount)
    }
}
