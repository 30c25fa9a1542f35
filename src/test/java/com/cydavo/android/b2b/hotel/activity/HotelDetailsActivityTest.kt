/*
 * Exercises the hotel details screen with data from the test server. It covers the header, amenity
 * icons, the scroll to the rooms section, room choice, the fare breakup dialog, and Book Now,
 * whose reprice either goes straight on, asks before taking a new price, or reports the room gone.
 * setRoomPrice changes what the server quotes for a hotel and room code before each Book Now. The
 * last test checks that reused list holders show only their own item, and that the image-cycling
 * timer thread ends when the screen is destroyed.
 */
package com.cydavo.android.b2b.hotel.activity

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cydavo.android.b2b.AppTestRunner
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.hotel.adapter.ReviewHotelDetailsAdapter
import com.cydavo.android.b2b.hotel.adapter.SelectRoomHotelDetailsAdapter
import com.cydavo.android.b2b.hotel.beans.AvailableRoom
import com.cydavo.android.b2b.hotel.beans.HotelList
import com.cydavo.android.b2b.hotel.beans.UserReview
import com.cydavo.android.b2b.idleFor
import com.cydavo.android.b2b.idleUntil
import com.cydavo.android.b2b.nextIntent
import com.cydavo.android.b2b.screenshot
import com.cydavo.android.b2b.startServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.time.LocalDate

/** Job 28: the hotel's details, its rooms, the fare breakup, and Book Now through the room reprice. */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HotelDetailsActivityTest {
    @Before
    fun setUp() = startServer()

    /**
     * Reads, through Robolectric's drawable shadow, which resource id the icon's drawable was
     * created from.
     */
    private fun icon(details: HotelDetailsActivity, id: Int) =
        shadowOf(details.findViewById<ImageView>(id).drawable).createdFromResId

    private fun bookNow(details: HotelDetailsActivity): AlertDialog? {
        details.findViewById<View>(R.id.btnBookNow).performClick()
        // Either outcome can follow the tap: a queued activity or a showing alert. The helper
        // waits for whichever comes.
        idleUntil { shadowOf(details).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Returns the alert only while it is showing, so null means no dialog and the screen went
        // on directly.
        return ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
    }

    @Test
    fun detailsShowTheHotelAndBookTheChosenRoom() {
        val details = hotelDetails("Candolim Beach Resort", checkIn = LocalDate.now().plusMonths(1).withDayOfMonth(10), nights = 3)
        assertEquals("Candolim Beach Resort", details.findViewById<TextView>(R.id.hotelName).text.toString())
        // Built from the search's three nights with the default of one room and one guest.
        assertEquals("1 Room, 3 Night, 1 Guest", details.findViewById<TextView>(R.id.totalRoom).text.toString())
        assertEquals(4, details.findViewById<ViewPager>(R.id.pager).adapter!!.count)
        assertEquals(3, details.findViewById<RecyclerView>(R.id.rvReviews).adapter!!.itemCount)
        // Wifi, AC, pool, bar and meals must show their selected art, while gym and coffee keep
        // the plain art.
        for ((id, art) in listOf(R.id.img_wifi to R.mipmap.h_ic_wifi_sel, R.id.img_ac to R.mipmap.h_ic_ac_sel,
                R.id.img_pool to R.mipmap.h_ic_pool_sel, R.id.img_bar to R.mipmap.h_ic_bar_sel,
                R.id.img_meals to R.mipmap.h_ic_meal_sel, R.id.img_gym to R.mipmap.h_ic_gym,
                R.id.img_coffee to R.mipmap.h_ic_coffee))
            assertEquals(art, icon(details, id))
        screenshot(details, "hotel_28_details")

        details.findViewById<View>(R.id.layout_rooms).performClick()
        idleFor(1000)
        screenshot(details, "hotel_28_rooms_tab")      // drawing runs the smooth scroll to its end
        val scroll = details.findViewById<ScrollView>(R.id.scrollView)
        assertEquals(View.VISIBLE, details.findViewById<View>(R.id.line_rooms).visibility)
        // The rooms section's top, capped at the furthest the scroll view can move. For example,
        // with content 1800 tall and a 1000 view, 800 is the cap, even if the section starts at
        // 1500.
        assertEquals(minOf(details.findViewById<View>(R.id.layout_rooms_section).top, scroll.getChildAt(0).height - scroll.height),
            scroll.scrollY)

        val hotel = details.intent.getSerializableExtra("selected_hotel") as HotelList
        assertEquals(listOf("GDN", "POV", "VIL"), hotel.availableRoom.map { it.roomTypeCode })
        // Row 1 is the POV room, the second of the three listed.
        row(details, R.id.rvRooms, 1).performClick()
        idleFor(100)
        val pool = hotel.availableRoom[1]
        // The total label shows the chosen room's totalPrice through the amount string.
        assertEquals(details.getString(R.string.amount, pool.totalPrice.toString()),
            details.findViewById<TextView>(R.id.tvTotalPrice).text.toString())
        details.findViewById<View>(R.id.tvTotalPrice).performClick()
        val breakup = ShadowDialog.getLatestDialog()
        assertEquals(pool.price.toString(), breakup.findViewById<TextView>(R.id.tv_price).text.toString())
        assertEquals(pool.surchargeTotal.toString(), breakup.findViewById<TextView>(R.id.tv_taxRate).text.toString())
        // The grand total shows as a float, so a totalPrice of 5400 must read "5400.0".
        assertEquals(pool.totalPrice.toFloat().toString(), breakup.findViewById<TextView>(R.id.tv_GrandTotal).text.toString())
        breakup.findViewById<View>(R.id.tv_close).performClick()
        assertFalse(breakup.isShowing)

        assertNull(bookNow(details))                   // same price: straight on to the guest form
        val traveller = nextIntent(details)
        assertEquals(HotelTravellerActivity::class.java.name, traveller.component!!.className)
        assertEquals("POV", (traveller.getSerializableExtra("selected_room") as AvailableRoom).roomTypeCode)
    }

    @Test
    fun repriceGoesOnWhenAcceptedAndStopsWhenRefusedOrGone() {
        val details = hotelDetails("Candolim Beach Resort")
        // The room's price before any change, which the first changed-price message must quote.
        val before = (details.intent.getSerializableExtra("selected_hotel") as HotelList).availableRoom[0].totalPrice

        // With no price for GDN, the reprice finds the room gone.
        StandInServer.setRoomPrice("GOI001", "GDN", null)
        val gone = bookNow(details)!!
        assertEquals("Selected Room not available, Please Select another room.", shadowOf(gone).message.toString())
        // Accepting the gone-room alert must still start nothing.
        gone.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(100)
        assertNull(shadowOf(details).nextStartedActivity)

        StandInServer.setRoomPrice("GOI001", "GDN", 6000)
        val changed = bookNow(details)!!
        val message = shadowOf(changed).message.toString()
        // The whole message is passed as the assertion text, so a mismatch shows what was said.
        assertTrue(message, message.contains("changed from $before to "))
        // Takes the text between " to " and the next full stop as the new price, so "changed from
        // 5400 to 6300." gives 6300.
        val after = message.substringAfter(" to ").substringBefore(".").toInt()
        assertTrue(after > before)
        changed.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleFor(100)
        val room = nextIntent(details).getSerializableExtra("selected_room") as AvailableRoom
        // Accepting passes the repriced room on with its new total and updates the label to match.
        assertEquals(after, room.totalPrice)
        assertEquals(details.getString(R.string.amount, after.toString()),
            details.findViewById<TextView>(R.id.tvTotalPrice).text.toString())

        StandInServer.setRoomPrice("GOI001", "GDN", 5000)
        val lower = bookNow(details)!!
        // This time the message quotes the accepted price as the old one, so the reprice compares
        // with what was last accepted.
        assertTrue(shadowOf(lower).message.toString().contains("changed from $after to "))
        lower.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idleFor(100)
        assertNull(shadowOf(details).nextStartedActivity)
        // Refusing a changed price closes the details screen instead of staying on it.
        assertTrue(details.isFinishing)
    }

    @Test
    fun recycledRowsShowOnlyTheirOwnItemAndTheImagesStopWithTheScreen() {
        val list = hotelList()
        row(list, R.id.rvHotelList, 0).performClick()
        // Names of live threads starting "Timer-", the default name java.util.Timer gives its
        // thread.
        val timers = { Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }.toSet() }
        val earlier = timers()
        // Built through a controller so that the test can drive the screen's pause, stop and
        // destroy below.
        val screen = Robolectric.buildActivity(HotelDetailsActivity::class.java, nextIntent(list)).setup()
        val details = screen.get()
        idleUntil { details.findViewById<ViewPager>(R.id.pager).adapter != null }
        // The set difference keeps only threads started while the details screen opened.
        val imageTimer = timers() - earlier                                  // the thread that turns the images
        assertEquals(1, imageTimer.size)

        val reviews = ReviewHotelDetailsAdapter(listOf(UserReview(rating = "4", reviewText = "Clean", userName = "sam"), UserReview()))
        val review = reviews.onCreateViewHolder(details.findViewById(R.id.rvReviews), 0)
        reviews.onBindViewHolder(review, 0)
        // Binding the empty review into the holder that showed a full one must clear the rating
        // and all three texts.
        reviews.onBindViewHolder(review, 1)                                  // no rating, text or name
        assertEquals(0f, review.itemView.findViewById<RatingBar>(R.id.ratingbar).rating)
        for (id in listOf(R.id.ReviewText, R.id.UserName, R.id.NickName))
            assertEquals("", review.itemView.findViewById<TextView>(id).text.toString())

        val room = (details.intent.getSerializableExtra("selected_hotel") as HotelList).availableRoom[0].copy(isSelected = false)
        // The first copy has an empty cancellation policy, which must show "Free Cancellation".
        // Rebinding the same holder to the second room must show its own policy text.
        val rooms = SelectRoomHotelDetailsAdapter(details, listOf(room.copy(cancellationPolicy = ""), room))
        val holder = rooms.onCreateViewHolder(details.findViewById(R.id.rvRooms), 0)
        val policy = { holder.itemView.findViewById<TextView>(R.id.tvCancellation).text.toString() }
        rooms.onBindViewHolder(holder, 0)
        assertEquals("Free Cancellation", policy())
        rooms.onBindViewHolder(holder, 1)
        assertEquals(room.cancellationPolicy, policy())

        screen.pause().stop().destroy()
        // join waits at most two seconds for the timer thread to end after the screen is
        // destroyed.
        imageTimer.single().join(2000)
        assertFalse(imageTimer.single().isAlive)
    }
}
