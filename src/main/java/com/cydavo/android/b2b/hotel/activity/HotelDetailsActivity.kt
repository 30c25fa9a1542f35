/*
 * Shows the details of one hotel chosen from a search. setData reads the search request and hotel
 * from the intent extras and fills the header, the first room's fare and the room list. It then
 * fetches the hotel's info from the cloud API, and that response fills the amenities, the reviews
 * and an image pager that turns by itself. The fare fields always hold the figures of the room
 * currently shown; setFareBreakUp writes them, first for room 0 and later through
 * updateRoomSelection. Four tab headers highlight one section and scroll to it. Book Now reprices
 * the selected room: the same total goes on to the traveller screen, a different total asks the
 * user to confirm, and an empty answer reports that the room is not available.
 */
package com.cydavo.android.b2b.hotel.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Validator
import com.cydavo.android.b2b.hotel.adapter.ReviewHotelDetailsAdapter
import com.cydavo.android.b2b.hotel.adapter.RoomAmenityAdapter
import com.cydavo.android.b2b.hotel.adapter.SelectRoomHotelDetailsAdapter
import com.cydavo.android.b2b.hotel.adapter.SlidingImageAdapter
import com.cydavo.android.b2b.hotel.beans.AvailableRoom
import com.cydavo.android.b2b.hotel.beans.HotelInfoResponse
import com.cydavo.android.b2b.hotel.beans.HotelList
import com.cydavo.android.b2b.hotel.beans.HotelListRequest
import com.cydavo.android.b2b.hotel.beans.HotelRepriceResponse
import com.cydavo.android.b2b.hotel.utils.HotelAmenities
import com.cydavo.android.b2b.hotel.utils.HotelRepricingHelper
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Implements View.OnClickListener itself, so the single onClick below handles all six views
 * registered in setClickListener, switching on the view id.
 */
class HotelDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Ten fixed amenity icons, in the order initAmenities adds them, passed with the info
     * response's amenity list to HotelAmenities.setAmenitiesAvailable; initAmenities appends to
     * this list and never clears it.
     */
    private val imgAmenities = ArrayList<ImageView>()

    /**
     * Fare of the room currently shown, kept as text and written only by setFareBreakUp; the
     * breakup dialog reads them, and checkFareUpdate parses totalPrice with toInt to compare it
     * with the repriced total.
     */
    internal lateinit var price: String
    private lateinit var totalPrice: String
    private lateinit var surchargeTotal: String
    private lateinit var rateCode: String
    private lateinit var rateKey: String
    private lateinit var roomTypeCode: String

    /**
     * Created in initAmenities, so it exists only after the hotel info response has arrived.
     */
    private lateinit var hotelAmenities: HotelAmenities
    /**
     * Both come from intent extras in setData and are passed on unchanged to the traveller screen.
     */
    private lateinit var searchRequest: HotelListRequest
    private lateinit var hotelSelectedBean: HotelList
    /**
     * Assigned only in updateRoomSelection; checkFareUpdate reads it, so a room must have gone
     * through updateRoomSelection before Book Now is handled.
     */
    private lateinit var mSelectedRoom: AvailableRoom
    /** Turns the image pager; cancelled when the screen is destroyed. */
    private var swipeTimer: Timer? = null


    /**
     * The content view is set here, and the view lookups in setData and setClickListener depend on
     * it being in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        title = "Hotel Details"
        setContentView(R.layout.h_activity_hotel_details)

    }

    override fun initLayout() {}


    /**
     * The casts throw if an extra is missing or of another type; each optional field below is
     * written to its view only when Validator accepts it, so rejected fields keep the layout's
     * default text.
     */
    override fun setData() {
        searchRequest = intent.getSerializableExtra("hotel_search_request") as HotelListRequest
        hotelSelectedBean = intent.getSerializableExtra("selected_hotel") as HotelList


        if (Validator.isValid(hotelSelectedBean.rating)) {
            val ratingbar = findViewById<RatingBar>(R.id.ratingbar)
            ratingbar.rating = hotelSelectedBean.rating.toFloat()
        }

        // A rating of exactly 0.0 hides the whole rating block instead of showing "0.0".
        if (Validator.isValid(hotelSelectedBean.tripAdvisorRating)) {
            if (hotelSelectedBean.tripAdvisorRating == 0.0) {
                findViewById<LinearLayout>(R.id.rating_layout).visibility = View.GONE
            } else {
                val tripAdvisorRating = findViewById<TextView>(R.id.tripAdvisorRating)
                tripAdvisorRating.text = hotelSelectedBean.tripAdvisorRating.toString()
            }
        }

        // This check can hide the same block after the rating text was set: with rating 4.5 and
        // review count 0 the text becomes "4.5" and the layout then goes GONE, so the block stays
        // visible only when both values pass.
        if (Validator.isValid(hotelSelectedBean.tripAdvisorReviewCount)) {
            val tripAdvisorReviewCount = findViewById<TextView>(R.id.tripAdvisorReviewCount)
            tripAdvisorReviewCount.text = hotelSelectedBean.tripAdvisorReviewCount.toString()
            if (hotelSelectedBean.tripAdvisorReviewCount == 0) {
                findViewById<LinearLayout>(R.id.rating_layout).visibility = View.GONE

            }
        }

        if (Validator.isValid(hotelSelectedBean.address)) {
            val hotelAddress = findViewById<TextView>(R.id.hotelAddress)
            hotelAddress.text = hotelSelectedBean.address
        }
        if (Validator.isValid(hotelSelectedBean.hotelName)) {
            val hotelName = findViewById<TextView>(R.id.hotelName)
            hotelName.text = hotelSelectedBean.hotelName
        }

        // Visibility is set explicitly in both branches, so the promo block shows only for a
        // non-null description whose text is not empty.
        if (hotelSelectedBean.promoDescription != null && hotelSelectedBean.promoDescription.toString().length > 0) {
            findViewById<LinearLayout>(R.id.layout_promoDescription).visibility = View.VISIBLE
            val promoDescription = findViewById<TextView>(R.id.promoDescription)
            promoDescription.text = hotelSelectedBean.promoDescription.toString()
        } else {
            findViewById<LinearLayout>(R.id.layout_promoDescription).visibility = View.GONE
        }


        // Fare of the first available room
        val totalPrice = hotelSelectedBean.availableRoom[0].totalPrice.toString()
        // Room 0's figures become the starting fare, and initRooms also marks room 0 as selected,
        // so the price shown and the highlighted row agree.
        val surchargeTotal = hotelSelectedBean.availableRoom[0].surchargeTotal.toString()
        val price = hotelSelectedBean.availableRoom[0].price
        val ratePlanCode = hotelSelectedBean.availableRoom[0].ratePlanCode
        val rateKey = hotelSelectedBean.availableRoom[0].rateKey

        setFareBreakUp(
            totalPrice,
            surchargeTotal,
            price,
            ratePlanCode,
            rateKey,
            hotelSelectedBean.availableRoom[0].roomTypeCode
        )

        val totalRoom = findViewById<TextView>(R.id.totalRoom)
        // With 2 rooms, 3 nights and 4 guests this reads "2 Room, 3 Night, 4 Guest"; the words
        // always stay singular.
        totalRoom.text = StringBuilder().append(searchRequest.rQ.rooms.count).append(" Room, ")
            .append(searchRequest.rQ.nights).append(" Night, ")
            .append(searchRequest.rQ.rooms.guestCount).append(" Guest").toString()


        // getHotelInfo returns at once and its response arrives later on the main thread, so
        // initRooms fills the room list before amenities, reviews and images exist.
        getHotelInfo()
        initRooms()
    }

    override fun setClickListener() {
        findViewById<LinearLayout>(R.id.layout_overview).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_amenities).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_rooms).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layout_reviews).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTotalPrice).setOnClickListener(this)
        findViewById<Button>(R.id.btnBookNow).setOnClickListener(this)
    }

    /**
     * Every tab branch colours its own header colorPrimary and shows its underline, turns the
     * other three grey and hides their underlines, then scrolls to its section's top.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.layout_overview -> {
                findViewById<TextView>(R.id.tvOverview).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                findViewById<View>(R.id.line_overview).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvAmenities).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_amenities).visibility = View.GONE

                findViewById<TextView>(R.id.tvRooms).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_rooms).visibility = View.GONE

                findViewById<TextView>(R.id.tvReviews).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_review).visibility = View.GONE
                // top is measured against the section's parent and read at tap time, before the
                // amenity list below changes visibility.
                scrollToPosition(findViewById<RelativeLayout>(R.id.layout_overview_section).top)
                // The list is made visible and then toggled by showMoreAmenities, so it ends
                // hidden with the "+ More Amenities" label.
                findViewById<RecyclerView>(R.id.rvAmenities).visibility = View.VISIBLE
                showMoreAmenities()
            }

            R.id.layout_amenities -> {

                findViewById<TextView>(R.id.tvOverview).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_overview).visibility = View.GONE

                findViewById<TextView>(R.id.tvAmenities).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                findViewById<View>(R.id.line_amenities).visibility = View.VISIBLE

                findViewById<TextView>(R.id.tvRooms).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_rooms).visibility = View.GONE

                findViewById<TextView>(R.id.tvReviews).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_review).visibility = View.GONE
                scrollToPosition(findViewById<LinearLayout>(R.id.layout_amenities_section).top)
                // The reverse of the other tabs: the list is hidden and then toggled, so the
                // Amenities tab ends with the list shown and the "- More Amenities" label.
                findViewById<RecyclerView>(R.id.rvAmenities).visibility = View.GONE
                showMoreAmenities()

            }

            R.id.layout_rooms -> {

                findViewById<TextView>(R.id.tvOverview).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_overview).visibility = View.GONE

                findViewById<TextView>(R.id.tvAmenities).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_amenities).visibility = View.GONE

                findViewById<TextView>(R.id.tvRooms).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                findViewById<View>(R.id.line_rooms).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvReviews).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_review).visibility = View.GONE
                scrollToPosition(findViewById<LinearLayout>(R.id.layout_rooms_section).top)
                findViewById<RecyclerView>(R.id.rvAmenities).visibility = View.VISIBLE
                showMoreAmenities()
            }

            R.id.layout_reviews -> {

                findViewById<TextView>(R.id.tvOverview).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_overview).visibility = View.GONE

                findViewById<TextView>(R.id.tvAmenities).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_amenities).visibility = View.GONE

                findViewById<TextView>(R.id.tvRooms).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.tabUnselected
                    )
                )
                findViewById<View>(R.id.line_rooms).visibility = View.GONE

                findViewById<TextView>(R.id.tvReviews).setTextColor(
                    ContextCompat.getColor(
                        this,
                        R.color.colorPrimary
                    )
                )
                findViewById<View>(R.id.line_review).visibility = View.VISIBLE
                scrollToPosition(findViewById<LinearLayout>(R.id.layout_reviews_section).top)
                findViewById<RecyclerView>(R.id.rvAmenities).visibility = View.VISIBLE
                showMoreAmenities()

            }

            // Tapping the displayed total opens the breakup dialog built from the current fare
            // fields.
            R.id.tvTotalPrice -> {
                displayAlertDialogFareBreakup()
            }

            R.id.btnBookNow -> {
                checkFareUpdate()
            }
        }
    }

    /**
     * Runs only from setHotelInfo. With a valid amenity list it marks the icons, fills a
     * two-column grid and attaches the more-amenities toggle; otherwise the whole amenities
     * section is hidden and the toggle gets no listener.
     */
    private fun initAmenities(hotelInfo: HotelInfoResponse) {
        hotelAmenities = HotelAmenities()

        imgAmenities.add(findViewById(R.id.img_wifi))
        imgAmenities.add(findViewById(R.id.img_ac))
        imgAmenities.add(findViewById(R.id.img_internet))
        imgAmenities.add(findViewById(R.id.img_front_desk_24_hours))
        imgAmenities.add(findViewById(R.id.img_room_service))
        imgAmenities.add(findViewById(R.id.img_meals))
        imgAmenities.add(findViewById(R.id.img_coffee))
        imgAmenities.add(findViewById(R.id.img_pool))
        imgAmenities.add(findViewById(R.id.img_bar))
        imgAmenities.add(findViewById(R.id.img_gym))

        // This local shadows the field, so the next line needs this.hotelAmenities to reach the
        // helper object rather than the list.
        val hotelAmenities = hotelInfo.hotelAmenitiesList
        if (Validator.isValid(hotelAmenities)) {
            this.hotelAmenities.setAmenitiesAvailable(imgAmenities, hotelAmenities)

            findViewById<RecyclerView>(R.id.rvAmenities).layoutManager =
                GridLayoutManager(this, 2)
            val adapter = RoomAmenityAdapter(hotelInfo.hotelAmenitiesList)
            findViewById<RecyclerView>(R.id.rvAmenities).adapter = adapter
            findViewById<RecyclerView>(R.id.rvAmenities).itemAnimator =
                DefaultItemAnimator()

            findViewById<TextView>(R.id.tvMoreAmenities).setOnClickListener { showMoreAmenities() }

        } else
            findViewById<LinearLayout>(R.id.layout_amenities_section).visibility = View.GONE
    }

    /**
     * Flips the full amenity list between shown and hidden; the label reads "+" while the list is
     * hidden and "-" while it is shown.
     */
    private fun showMoreAmenities() {
        if (findViewById<RecyclerView>(R.id.rvAmenities).visibility == View.VISIBLE) {
            findViewById<RecyclerView>(R.id.rvAmenities).visibility = View.GONE
            findViewById<TextView>(R.id.tvMoreAmenities).text = "+ More Amenities"
        } else {
            findViewById<RecyclerView>(R.id.rvAmenities).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvMoreAmenities).text = "- More Amenities"
        }
    }

    /**
     * Public so it can be called with any room's figures; it overwrites all six fare fields, turns
     * the base price Int into text, and shows only the total, formatted through the amount string
     * resource.
     */
    fun setFareBreakUp(
        totalPrice: String, surcharge: String, basePrice: Int, ratePlanCode: String,
        rateKey: String, roomTypeCode: String
    ) {
        this.totalPrice = totalPrice
        this.surchargeTotal = surcharge
        this.price = basePrice.toString()
        this.rateCode = ratePlanCode
        this.rateKey = rateKey
        this.roomTypeCode = roomTypeCode


        val tvTotalPrice = findViewById<TextView>(R.id.tvTotalPrice)
        tvTotalPrice.text = resources.getString(R.string.amount, this.totalPrice)
    }

    /**
     * Room 0 is flagged selected before the adapter is built, so the adapter sees the flag on its
     * first bind; an invalid room list hides the rooms section instead.
     */
    private fun initRooms() {
        if (Validator.isValid(hotelSelectedBean.availableRoom)) {
            findViewById<RecyclerView>(R.id.rvRooms).layoutManager =
                LinearLayoutManager(this)
            hotelSelectedBean.availableRoom[0].isSelected = true
            val adapter =
                SelectRoomHotelDetailsAdapter(this, hotelSelectedBean.availableRoom)
            findViewById<RecyclerView>(R.id.rvRooms).adapter = adapter
            findViewById<RecyclerView>(R.id.rvRooms).itemAnimator =
                DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.rvRooms).visibility = View.VISIBLE

        } else
            findViewById<LinearLayout>(R.id.layout_rooms_section).visibility = View.GONE
    }

    /**
     * The request path is built from the hotel's ID, engine type and common ID. On success the
     * response goes to setHotelInfo on the main thread; on failure the progress is hidden, the
     * error goes to checkInternetWorking and the screen closes, because nothing below the header
     * can be filled without this response.
     */
    private fun getHotelInfo() {
        mProgressMessage = "Please wait..."
        showProgress()

        mApplication.cloudApiService.getHotelInfo("EMTAPI/MiHotel.svc/HotelInfo/${hotelSelectedBean.hotelID}/${hotelSelectedBean.engineType}/${hotelSelectedBean.EMTCommonID}/android/android/1003")
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideProgress()
                setHotelInfo(it)
            }, {
                hideProgress()
                EMTUtils.checkInternetWorking(it, this)
                finish()
            })
    }

    /**
     * A null response leaves the screen as it is. Otherwise amenities, reviews and images are set
     * up in that order, each from the same response.
     */
    private fun setHotelInfo(hotelInfo: HotelInfoResponse?) {
        if (hotelInfo != null) {
            // The check is on the response's ratingImageUrl, but the image loaded is
            // hotelSelectedBean's tripAdvisorRatingUrl; if the load fails, the fallback drawable
            // is set as the view's background.
            if (hotelInfo.tripAdvisor != null && Validator.isValid(hotelInfo.tripAdvisor.ratingImageUrl)) {
                Picasso.with(this).load(hotelSelectedBean.tripAdvisorRatingUrl).into(
                    findViewById<ImageView>(R.id.tripAdvisorRatingUrl),
                    object : Callback {
                        override fun onSuccess() {}
                        override fun onError() {
                            findViewById<ImageView>(R.id.tripAdvisorRatingUrl).background =
                                ContextCompat.getDrawable(
                                    mActivity,
                                    R.drawable.hotelimages
                                )
                        }

                    }
                )
            }
            initAmenities(hotelInfo)
            initReviewDetails(hotelInfo)
            initHotelsImages(hotelInfo)
        }
    }

    /**
     * Stores the room as the selection and passes its figures to setFareBreakUp;
     * updateSelectedRoom also calls it after repricing, so the fare fields then hold the repriced
     * values.
     */
    fun updateRoomSelection(availableRoomBean: AvailableRoom) {
        mSelectedRoom = availableRoomBean
        val totalPrice = availableRoomBean.totalPrice.toString()

        val surChargeTotal = mSelectedRoom.surchargeTotal.toString()
        val price = mSelectedRoom.price
        val ratePlanCode = mSelectedRoom.ratePlanCode
        val rateKey = mSelectedRoom.rateKey

        setFareBreakUp(
            totalPrice,
            surChargeTotal,
            price,
            ratePlanCode,
            rateKey,
            mSelectedRoom.roomTypeCode
        )

    }


    /**
     * Each popup field is set only when its fare value passes Validator, otherwise the layout
     * default stays. The grand total goes through toFloat, so "1250" shows as "1250.0".
     */
    private fun displayAlertDialogFareBreakup() {
        val inflater = layoutInflater
        @SuppressLint("InflateParams") val alertLayout =
            inflater.inflate(R.layout.h_popup_fare_breakup, null)
        val tv_close = alertLayout.findViewById<TextView>(R.id.tv_close)
        val tv_taxRate = alertLayout.findViewById<TextView>(R.id.tv_taxRate)
        val tv_grandTotal = alertLayout.findViewById<TextView>(R.id.tv_GrandTotal)
        val tv_price = alertLayout.findViewById<TextView>(R.id.tv_price)

        if (Validator.isValid(surchargeTotal))
            tv_taxRate.text = surchargeTotal
        if (Validator.isValid(totalPrice))
            tv_grandTotal.text = totalPrice.toFloat().toString()
        if (Validator.isValid(price))
            tv_price.text = price

        val alert = AlertDialog.Builder(this)
        alert.setTitle("")
        alert.setView(alertLayout)
        val dialog = alert.create()
        // Requesting no title must happen before show, which is why it sits here and not after the
        // dialog is displayed.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val window: Window = dialog.window!!
        val wlp = window.attributes
        // The attributes object is changed in place; x and y are pixel offsets of 100 from the
        // top-left corner of the screen.
        wlp.gravity = Gravity.TOP or Gravity.LEFT
        wlp.x = 100
        wlp.y = 100

        tv_close.setOnClickListener { dialog.dismiss() }
        // Touches outside the popup do nothing, so tv_close is the button that dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, which is the main thread here
     * because setHotelInfo runs there, so every page change made by the Timer runs on the UI
     * thread.
     */
    private fun initHotelsImages(hotelInfo: HotelInfoResponse) {
        // Auto start of viewpager
        val handler = Handler()
        // Captured by the Runnable and changed only inside it, so only that Runnable, running on
        // the main thread, reads or writes the counter.
        var currentPage = 0
        val pageCount = hotelInfo.hotelImagesDetail.size

        findViewById<ViewPager>(R.id.pager).adapter = SlidingImageAdapter(
            this@HotelDetailsActivity,
            hotelInfo.hotelImagesDetail
        )
        // Wraps to page 0 once the counter reaches pageCount. With 3 pages they go 0, 1, 2, 0,
        // ... every 3 s, and the first tick re-shows page 0.
        val update = Runnable {
            if (currentPage == pageCount) {
                currentPage = 0
            }
            findViewById<ViewPager>(R.id.pager).setCurrentItem(currentPage++, true)
        }
        // Kept in the field so onDestroy can reach this timer; the first tick comes 3000 ms after
        // scheduling.
        val swipeTimer = Timer()
        this.swipeTimer = swipeTimer
        swipeTimer.schedule(object : TimerTask() {
            override fun run() {
                handler.post(update)
            }
        }, 3000, 3000)

    }

    /**
     * The reviews section is hidden when the response has no review block or an empty review list;
     * otherwise a vertical list shows every user review.
     */
    private fun initReviewDetails(hotelInfo: HotelInfoResponse) {
        if (hotelInfo.tripAdvisor == null || hotelInfo.tripAdvisor.userReviews.isEmpty()) {
            findViewById<LinearLayout>(R.id.layout_reviews_section).visibility = View.GONE
        } else {
            findViewById<RecyclerView>(R.id.rvReviews).layoutManager = LinearLayoutManager(this)
            val adapter = ReviewHotelDetailsAdapter(hotelInfo.tripAdvisor.userReviews)
            findViewById<RecyclerView>(R.id.rvReviews).adapter = adapter
            findViewById<RecyclerView>(R.id.rvReviews).itemAnimator = DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.rvReviews).visibility = View.VISIBLE
        }
    }

    /**
     * Posts the scroll 200 ms later on a new main-thread Handler, so it runs after the current
     * tap's visibility changes; the horizontal offset is always 0.
     */
    private fun scrollToPosition(pos: Int) {
        Handler().postDelayed({
            findViewById<ScrollView>(R.id.scrollView).smoothScrollTo(0, pos)
        }, 200)

    }


    /**
     * Builds the reprice request through HotelRepricingHelper from the hotel and the selected
     * room, then compares the answer with the displayed total. On an error the progress is hidden
     * and the error goes to checkInternetWorking, but unlike getHotelInfo the screen stays open.
     */
    private fun checkFareUpdate() {
        mProgressMessage = "Please wait..."
        showProgress()

        val helper = HotelRepricingHelper(this)
        val requestModel = helper.getRequest(hotelSelectedBean, mSelectedRoom)
        printLog(requestModel)
        mApplication.cloudApiService.checkRoomPrice(requestModel).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                hideProgress()

                printLog(it)
                // The first repriced room decides the outcome; no rooms, or a total of 0 or less,
                // counts as not available. With a shown total of "1250", an answer of 1250 goes
                // straight on and 1300 asks the user first.
                if (it.rooms != null && it.rooms.room.isNotEmpty() && it.rooms.room[0].total > 0) {
                    if (totalPrice.toInt() == it.rooms.room[0].total) {
                        updateSelectedRoom(it)
                    } else {
                        confirmPriceChange(it)
                    }
                } else {
                    HotelRepricingHelper(this).showRoomNotAvailable()
                }

            }, {
                hideProgress()
                EMTUtils.checkInternetWorking(it, this)
            })

    }

    /**
     * Copies the first repriced room's total, cancellation policy and check-in instruction into
     * the selected room, then refreshes the shown fare, so a repeated check on the same room
     * compares equal. The accepted room then goes on to the guest form.
     */
    private fun updateSelectedRoom(response: HotelRepriceResponse) {
        mSelectedRoom.totalPrice = response.rooms.room[0].total
        mSelectedRoom.cancellationPolicy = response.rooms.room[0].cancellationPolicy
        // A null rateKey from the reprice leaves the room's existing key in place.
        if (response.rooms.room[0].rateKey != null) {
            mSelectedRoom.rateKey = response.rooms.room[0].rateKey!!
        }

        mSelectedRoom.checkInInstruction = response.rooms.room[0].checkInInstruction
        // Runs before moveToTraveller, so the fare fields, and later comparisons on this screen,
        // use the repriced total.
        updateRoomSelection(mSelectedRoom)
        moveToTraveller()
    }

    /**
     * Passes the search and hotel under the same extra keys this screen reads, plus the selected
     * room; this activity is not finished, so Back returns here.
     */
    private fun moveToTraveller() {
        val intent = Intent(mActivity, HotelTravellerActivity::class.java)
        intent.putExtra("hotel_search_request", searchRequest)
        intent.putExtra("selected_hotel", hotelSelectedBean)
        intent.putExtra("selected_room", mSelectedRoom)
        startActivity(intent)

    }

    /**
     * Uses the platform android.app.AlertDialog rather than the AppCompat one used for the fare
     * popup. The message shows the old total text and the new total; the dialog can't be
     * cancelled, so one of the two buttons must be chosen.
     */
    private fun confirmPriceChange(response: HotelRepriceResponse) {
        val builder = android.app.AlertDialog.Builder(this)

        builder.setMessage(
            "Sorry!  the price for your hotel room has been changed from $totalPrice to "
                    + (response.rooms.room[0].total)
                    + ". Would you like to continue? "
        )
            .setCancelable(false)
            .setPositiveButton(
                "Continue"
            ) { _, _ -> updateSelectedRoom(response) }
            .setNegativeButton(
                "Cancel"
            ) { _, _ -> onBackPressed() }
        val alert = builder.create()
        alert.show()

    }

    override fun onDestroy() {
        super.onDestroy()
        // A Timer's thread keeps running until cancelled, and without this it would keep posting
        // page changes for a destroyed screen.
        swipeTimer?.cancel()
    }

}
