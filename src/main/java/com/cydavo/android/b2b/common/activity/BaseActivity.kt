/*
 * Wraps every subclass layout in a shared shell with a toolbar, a right-hand account drawer, a
 * progress overlay and an empty-result view. It also holds the flight-booking state that its
 * screens share: the search request, the reprice request, the traveller and the prices. In
 * setContentView the subclass hooks run first, and then the toolbar is built from the activity
 * title and mSearchRequest. Flight data flows from getFlightsList, through checkFareUpdate, which
 * for a domestic non-LCC round trip reprices each leg on its own and then rejoins them, then
 * through showFareStatus to createFlightTransaction, which opens ThankYouActivity. Every network
 * call subscribes on the IO scheduler, delivers on the main thread and is held in
 * mCompositeDisposable until onDestroy.
 */
package com.cydavo.android.b2b.common.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.EMTApplication
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.account.beans.LoginResponse
import com.cydavo.android.b2b.common.beans.B2BConfiguration
import com.cydavo.android.b2b.common.database.entities.AirportEntity
import com.cydavo.android.b2b.common.fragment.RightDrawerFragment
import com.cydavo.android.b2b.common.utils.AutoResizeTextView
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.common.utils.Kreference
import com.cydavo.android.b2b.common.utils.LoggerHelper
import com.cydavo.android.b2b.customview.OpenSansLightTextView
import com.cydavo.android.b2b.flight.beans.AirListModel
import com.cydavo.android.b2b.flight.beans.FlightSearchDetailsItem
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.beans.FlightSearchResponse
import com.cydavo.android.b2b.flight.beans.GSTDetail
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.RepriceResponse
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.beans.TransactionRequest
import com.cydavo.android.b2b.flight.beans.TransactionResponse
import com.cydavo.android.b2b.flight.beans.Traveller
import com.cydavo.android.b2b.flight.utils.CreateTransactionRequest
import com.cydavo.android.b2b.flight.utils.FlightSearchUtils
import com.cydavo.android.b2b.flight.utils.MarkupFareHelper
import com.cydavo.android.b2b.hotel.utils.HotelSearchUtils
import com.google.android.material.appbar.AppBarLayout
import com.google.firebase.analytics.FirebaseAnalytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

/**
 * Subclasses must implement initLayout, setData and setClickListener, and must call one of the
 * setContentView overloads so the shell, drawer and toolbar are built. Flight screens must assign
 * mSearchRequest before initToolbar reads it.
 */
abstract class BaseActivity : AppCompatActivity() {

    private lateinit var mToolbar: Toolbar
    lateinit var mApplication: EMTApplication
    lateinit var mLoginResponse: LoginResponse
    private var mRightDrawer: RightDrawerFragment? = null
    private var mAdminInfo: ImageView? = null
    lateinit var mActivity: BaseActivity
    private lateinit var view: View
    private lateinit var mAppBarLayout: AppBarLayout
    lateinit var mSearchRequest: FlightSearchRequest
    lateinit var mRepriceModelData: RepriceRequest
    lateinit var mRepriceRequest: String
    var mFlightResponse: FlightSearchResponse? = null
    var mFlightTransactionResponse: TransactionResponse? = null
    /**
     * Holds every API subscription of this screen so that onDestroy can cancel them all at once.
     */
    var mCompositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Read by showProgress. checkFareUpdate and createFlightTransaction overwrite it and nothing
     * resets it, so later overlays show the last message set.
     */
    var mProgressMessage: CharSequence = "Please wait..."
    /**
     * Shared by the request-log and response-log threads. Each log sends the latest value of both
     * timestamps, so a response log pairs with whichever request time was written last.
     */
    private var mRequestTime: Long = 0
    private var mResponseTime: Long = 0
    private var outAnimation: AlphaAnimation? = null
    private var inAnimation: AlphaAnimation? = null
    /**
     * mOldPrice is the fare total before repricing and mNewPrice the total after it.
     * showFareStatus compares them with exact Double inequality.
     */
    private var mOldPrice: Double = 0.0
    private var mNewPrice: Double = 0.0
    var mVerifiedOTP: Int = 0
    lateinit var btnPaymentBooking: Button
    lateinit var tvGrandTotal: TextView
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    lateinit var mTraveller: Traveller
    var mB2BuildConfig: B2BConfiguration? = null
    /**
     * The next four fields carry the leg that is set aside during a two-call domestic round-trip
     * reprice: the outbound response, one engine id, both original segments and one search detail.
     */
    private lateinit var mRepriceResponse: RepriceResponse
    private var engineId: Int = 0
    private var mSegmentTemp: ArrayList<SegmentsItem> = ArrayList()
    private lateinit var flightSearchRoundTrip: FlightSearchDetailsItem
    lateinit var imgHotelSearch: ImageView
    /**
     * One entry per distinct airline, filled by filterFlights. Entries are only added, so later
     * searches on the same screen keep the earlier airlines.
     */
    var filterFlightsList: ArrayList<AirListModel> = ArrayList()
    var mGSTDetail = GSTDetail("", "", "", "", "")
    /**
     * mActivity is set first because every helper built later in this class takes it as its
     * context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mActivity = this
        mApplication = this.application as EMTApplication
        mB2BuildConfig = mApplication.getB2BConfiguration()
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true)
    }

    /**
     * Places the subclass layout into content_main of activity_base. initRightDrawer runs first
     * because it sets mToolbar and mLoginResponse. The subclass hooks run before initToolbar so
     * they can set the title and mSearchRequest that the toolbar reads.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(R.layout.activity_base)
        val inflator = LayoutInflater.from(this)
        // The layout is inflated with no parent, so any layout_ attributes on its root are dropped
        // and the FrameLayout applies its default params in addView.
        view = inflator.inflate(layoutResID, null, false)
        val myLayout = findViewById<FrameLayout>(R.id.content_main)
        myLayout.addView(view)

        initRightDrawer()
        initLayout()
        setData()
        setClickListener()
        initToolbar()
    }

    /**
     * Variant for list screens. mainResId goes into content_main, and layoutResID goes into
     * listing_container, which is looked up only after the main layout is attached, so it may sit
     * inside that layout.
     */
    fun setContentView(mainResId: Int, layoutResID: Int) {
        super.setContentView(R.layout.activity_base)
        val inflator = LayoutInflater.from(this)
        view = inflator.inflate(mainResId, null, false)
        val myLayout = findViewById<FrameLayout>(R.id.content_main)
        myLayout.addView(view)

        val listView = inflator.inflate(layoutResID, null, false)
        val listingHolder = findViewById<RelativeLayout>(R.id.listing_container)
        listingHolder.addView(listView)

        initRightDrawer()
        initLayout()
        setData()
        setClickListener()
        initToolbar()
    }

    abstract fun setData()

    abstract fun setClickListener()

    abstract fun initLayout()

    /**
     * Reading this before initRightDrawer has run throws, because mLoginResponse is lateinit.
     */
    val loginDetails: LoginResponse get() {
        return mLoginResponse
    }

    /**
     * Loads the stored login detail, finds the toolbar inside the app bar and hands the toolbar
     * and login to the drawer fragment. The toolbar icons are kept for later use.
     */
    private fun initRightDrawer() {
        mLoginResponse = FlightSearchUtils(mActivity).getLoginDetail()
        mAppBarLayout = findViewById<AppBarLayout>(R.id.appbarLayout)
        mToolbar = mAppBarLayout.findViewById<Toolbar>(R.id.toolbar)
        mRightDrawer = supportFragmentManager.findFragmentById(R.id.rightDrawer) as RightDrawerFragment
        if (mRightDrawer != null) {
            val mDrawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            mRightDrawer!!.init(R.id.rightDrawer, mDrawerLayout, mToolbar, mLoginResponse)
        }
        mAdminInfo = mAppBarLayout.findViewById<ImageView>(R.id.img_admin)
        imgHotelSearch = mAppBarLayout.findViewById<ImageView>(R.id.img_search)

        // The admin icon opens the drawer on the END side, the same side that onBackPressed closes
        // first.
        mAdminInfo?.setOnClickListener {
            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
            drawerLayout.openDrawer(GravityCompat.END)
        }
    }

    /**
     * On the "Thank You" screen, back is blocked with a dialog. Otherwise the open account drawer
     * (at END) is closed first, before normal back handling.
     */
    override fun onBackPressed() {
        //handle back action
        if (title == "Thank You") {
            showWarningAlert()
        } else {
            val myDrawer = findViewById<DrawerLayout>(R.id.drawer_layout)
            if (myDrawer.isDrawerOpen(GravityCompat.END)) {
                myDrawer.closeDrawer(GravityCompat.END)
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Hides the home toolbar, installs mToolbar as the action bar with the back icon and copies
     * the activity title into tvTitle. Layout changes then depend on exact title text, so a title
     * that matches no branch keeps only that plain title.
     */
    private fun initToolbar() {
        val homeToolBar = findViewById<RelativeLayout>(R.id.homeToolbar)
        homeToolBar.visibility = View.GONE
        setSupportActionBar(mToolbar)
        val title: TextView = findViewById<TextView>(R.id.tvTitle)
        title.text = this.title

        supportActionBar?.setHomeAsUpIndicator(R.mipmap.ic_back_icon)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDefaultDisplayHomeAsUpEnabled(true)

        // The branches match titles set by subclasses. The flight branches need
        // mSearchRequest.flightSearchDetails to hold at least one entry.
        when (this.title) {
            "Flight Review" -> {
                // Review screens replace the plain title with the auto-resizing one and show the
                // route strip.
                val titleView: TextView = findViewById<TextView>(R.id.tvTitle)
                titleView.visibility = View.GONE
                val tvReviewTitle = findViewById<AutoResizeTextView>(R.id.tvReviewTitle)
                tvReviewTitle.visibility = View.VISIBLE
                findViewById<AutoResizeTextView>(R.id.tvReviewTitle).text = this.title
                setJourneyToolbar()

            }
            "Traveller Detail" -> {
                findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                findViewById<AutoResizeTextView>(R.id.tvReviewTitle).visibility = View.VISIBLE
                findViewById<AutoResizeTextView>(R.id.tvReviewTitle).text = this.title
                setJourneyToolbar()

            }
            "One Way" -> {
                // On the flight list, the route moves to the second row (the *1 views), and
                // tvDepartureCityName is reused for the date and passenger line.
                findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                findViewById<AutoResizeTextView>(R.id.tvReviewTitle).text = this.title
                findViewById<AutoResizeTextView>(R.id.tvReviewTitle).visibility = View.GONE
                findViewById<LinearLayout>(R.id.flight_reviewDetails_toolbar).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_journey_type).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutListTitle).visibility = View.VISIBLE

                // The layout follows the stored round-trip flag, not the title, so "One Way" and
                // "Round Trip" behave the same for the same search.
                if (!FlightSearchUtils(mActivity).isRoundTrip()) {
                    findViewById<TextView>(R.id.tvDepartureCityName1).text = getAirport(
                        mSearchRequest.flightSearchDetails!!.get(0)!!.origin
                    )?.cityName

                    findViewById<ImageView>(R.id.imgTripIndicator1).setImageResource(R.mipmap.f_ic_oneway)
                    findViewById<AutoResizeTextView>(R.id.tvArrivalCityName1).text = getAirport(
                        mSearchRequest.flightSearchDetails!!.get(0)!!.destination
                    )?.cityName
                    // The date is converted from "yyyy-MM-dd" to weekday, day and short month,
                    // then joined with " | " and the passenger text, for example "2 Adult 1
                    // Child".
                    findViewById<TextView>(R.id.tvDepartureCityName).text =
                        EMTUtils.parseDate(
                            "yyyy-MM-dd", "EEE dd-MMM", mSearchRequest.flightSearchDetails!!.get(0)!!.beginDate
                        ) + " | " + getPaxCount()
                } else {
                    // Round trip shows both begin dates as "dd MMM" joined by " - ", which needs a
                    // second flightSearchDetails entry.
                    findViewById<TextView>(R.id.tvDepartureCityName).text =
                        "${
                            EMTUtils.parseDate(
                                "yyyy-MM-dd", "dd MMM", mSearchRequest.flightSearchDetails!!.get(0)!!.beginDate
                            )
                        } - ${
                            EMTUtils.parseDate(
                                "yyyy-MM-dd", "dd MMM", mSearchRequest.flightSearchDetails!!.get(1)!!.beginDate
                            )
                        } | ${getPaxCount()}"

                    findViewById<TextView>(R.id.tvDepartureCityName1).text =
                        getAirport(mSearchRequest.flightSearchDetails!!.get(0)!!.origin)?.cityName
                    findViewById<ImageView>(R.id.imgTripIndicator1).setImageResource(R.mipmap.f_ic_roundtrip)
                    findViewById<AutoResizeTextView>(R.id.tvArrivalCityName1).text = getAirport(
                        mSearchRequest.flightSearchDetails!!.get(0)!!.destination
                    )?.cityName

                }
                // The first-row indicator and arrival city are hidden because this list layout
                // shows the route in the second row.
                findViewById<ImageView>(R.id.imgTripIndicator).visibility = View.GONE
                findViewById<AutoResizeTextView>(R.id.tvArrivalCityName).visibility = View.GONE
            }
            "Round Trip" -> {
                // Same layout as "One Way". Only the order of the two tvReviewTitle calls differs.
                findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
                findViewById<AutoResizeTextView>(R.id.tvReviewTitle).visibility = View.GONE
                findViewById<AutoResizeTextView>(R.id.tvReviewTitle).text = this.title
                findViewById<LinearLayout>(R.id.flight_reviewDetails_toolbar).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layout_journey_type).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.layoutListTitle).visibility = View.VISIBLE
                if (!FlightSearchUtils(mActivity).isRoundTrip()) {
                    findViewById<TextView>(R.id.tvDepartureCityName1).text = getAirport(
                        mSearchRequest.flightSearchDetails!!.get(0)!!.origin
                    )?.cityName

                    findViewById<ImageView>(R.id.imgTripIndicator1).setImageResource(R.mipmap.f_ic_oneway)
                    findViewById<AutoResizeTextView>(R.id.tvArrivalCityName1).text = getAirport(
                        mSearchRequest.flightSearchDetails!!.get(0)!!.destination
                    )?.cityName
                    findViewById<TextView>(R.id.tvDepartureCityName).text =
                        EMTUtils.parseDate(
                            "yyyy-MM-dd", "EEE dd-MMM", mSearchRequest.flightSearchDetails!!.get(0)!!.beginDate
                        ) + " | " + getPaxCount()
                } else {
                    findViewById<TextView>(R.id.tvDepartureCityName).text =
                        "${
                            EMTUtils.parseDate(
                                "yyyy-MM-dd", "dd MMM", mSearchRequest.flightSearchDetails!!.get(0)!!.beginDate
                            )
                        } - ${
                            EMTUtils.parseDate(
                                "yyyy-MM-dd", "dd MMM", mSearchRequest.flightSearchDetails!!.get(1)!!.beginDate
                            )
                        } | ${getPaxCount()}"

                    findViewById<TextView>(R.id.tvDepartureCityName1).text =
                        getAirport(mSearchRequest.flightSearchDetails!!.get(0)!!.origin)?.cityName
                    findViewById<ImageView>(R.id.imgTripIndicator1).setImageResource(R.mipmap.f_ic_roundtrip)
                    findViewById<AutoResizeTextView>(R.id.tvArrivalCityName1).text = getAirport(
                        mSearchRequest.flightSearchDetails!!.get(0)!!.destination
                    )?.cityName
                }
                findViewById<ImageView>(R.id.imgTripIndicator).visibility = View.GONE
                findViewById<AutoResizeTextView>(R.id.tvArrivalCityName).visibility = View.GONE

            }
            "Hotel List" -> {
                // The hotel list title is rewritten as "city, country" from the stored selected
                // city before it is copied to tvTitle.
                val selectedCity = HotelSearchUtils(mActivity).getSelectedCity()
                setTitle("${selectedCity.city}, ${selectedCity.country}")

                val titleView = findViewById<TextView>(R.id.tvTitle)
                titleView.text = this.title

                val roomsModel = HotelSearchUtils(mActivity).getRoomDetails()
                val mCheckInDate = HotelSearchUtils(mActivity).getCheckInDate()
                // Check-out is read straight from the "check_out" preference with a default of 0L.
                // Casting to Number accepts any boxed integer type before toLong.
                val mCheckOutDate =
                    (Kreference.get(mActivity, "check_out", 0L) as Number).toLong()
                // Produces "<check-in> - <check-out> | N Room | M Guest" with both dates as "EEE,
                // MMM dd". Room and Guest stay singular whatever the counts.
                findViewById<TextView>(R.id.tvSearchDetail).text =
                    "${EMTUtils.parseMilisecondsInDate("EEE, MMM dd", mCheckInDate)} - ${
                        EMTUtils.parseMilisecondsInDate(
                            "EEE, MMM dd", mCheckOutDate
                        )
                    } | ${roomsModel.count} Room | ${roomsModel.guestCount} Guest"

                findViewById<TextView>(R.id.tvSearchDetail).visibility = View.VISIBLE
                // The search icon is shown only on the hotel list. Subclasses reach it through
                // imgHotelSearch.
                findViewById<ImageView>(R.id.img_search).visibility = View.VISIBLE

            }

        }


    }

    /**
     * First-row route for the review screens: origin city on the left, and destination city plus
     * passenger text on the right. Only the indicator icon depends on the round-trip flag.
     */
    private fun setJourneyToolbar() {
        findViewById<LinearLayout>(R.id.flight_reviewDetails_toolbar).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_journey_type).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvDepartureCityName).text = getAirport(
            mSearchRequest.flightSearchDetails!!.get(0)!!.origin
        )?.cityName
        findViewById<AutoResizeTextView>(R.id.tvArrivalCityName).text = "${
            getAirport(
                mSearchRequest.flightSearchDetails!!.get(0)!!.destination
            )?.cityName
        } | ${getPaxCount()}"
        if (!FlightSearchUtils(mActivity).isRoundTrip()) {
            findViewById<ImageView>(R.id.imgTripIndicator).setImageResource(R.mipmap.f_ic_oneway)
        } else {
            findViewById<ImageView>(R.id.imgTripIndicator).setImageResource(R.mipmap.f_ic_roundtrip)
        }
    }

    /**
     * Adults are always included, and children and infants only when above zero. For example, 2
     * adults, 1 child and 0 infants give "2 Adult 1 Child". childs and infants must be non-null.
     */
    private fun getPaxCount(): String {
        var pax = "${mSearchRequest.adults} Adult "
        if (mSearchRequest.childs!! > 0) {
            pax = pax.plus("${mSearchRequest.childs} Child ")
        }
        if (mSearchRequest.infants!! > 0) {
            pax = pax.plus("${mSearchRequest.infants} Infant ")
        }
        return pax.trim()
    }

    /**
     * Hook run after a flight search returns at least one journey with segments, before
     * filterFlights.
     */
    open fun initRecyclerData() {}


    /**
     * Home arrow: on "Thank You" it only shows the warning and falls through to super. Elsewhere
     * it finishes with the reverse slide and consumes the event.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (title == "Thank You") {
                showWarningAlert()
            } else {
                finish()
                overridePendingTransitionExit()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The dialog cannot be cancelled, and OK only dismisses it, so the user stays on the screen.
     */
    private fun showWarningAlert() {
        AlertDialog.Builder(this).setMessage("Please wait...Your booking is being processed.").setCancelable(false)
        .setPositiveButton("Ok") { dialog, _ ->
            dialog.dismiss()
        }.create().show()

    }

    /**
     * Every launch from these screens carries mLoginResponse as "login_detail" and plays the enter
     * slide. Calling this before setContentView has run throws on the lateinit field.
     */
    override fun startActivity(intent: Intent) {
        intent.putExtra("login_detail", mLoginResponse)
        super.startActivity(intent)
        overridePendingTransitionEnter()
    }


    /**
     * Shortcut for an explicit class. It adds the same extra and transition as the Intent
     * overload.
     */
    fun startActivity(activity: Class<*>) {
        val intent = Intent(this, activity)
        intent.putExtra("login_detail", mLoginResponse)
        super.startActivity(intent)
        overridePendingTransitionEnter()
    }

    /**
     * Result-returning variant that takes a class. The request code is passed through unchanged.
     */
    fun startActivityForResult(activity: Class<*>, request_code: Int) {
        val intent = Intent(this, activity)
        intent.putExtra("login_detail", mLoginResponse)
        super.startActivityForResult(intent, request_code)
        overridePendingTransitionEnter()
    }

    /**
     * Intent variant used by every startActivityForResult call made on this activity, so the login
     * extra is always attached.
     */
    override fun startActivityForResult(intent: Intent, request_code: Int) {
        intent.putExtra("login_detail", mLoginResponse)
        super.startActivityForResult(intent, request_code)
        overridePendingTransitionEnter()
    }

    /**
     * Initialize the Recycle-View
     * @param recyclerView instance
     */
    fun initRecyclerView(recyclerView: RecyclerView) {
        // Vertical list. Up to 100 off-screen item views are kept, and a fixed size lets adapter
        // changes skip a full relayout of the RecyclerView.
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setItemViewCacheSize(100)
        recyclerView.setHasFixedSize(true)
        recyclerView.isDrawingCacheEnabled = true
    }

    /**
     * Show the layout which contains the text : "NO RESULT FOUND"
     */
    fun showNoResultFound() {
        // The empty message and content_main are exact opposites, so one view always hides the
        // other.
        findViewById<OpenSansLightTextView>(R.id.tvEmpty).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.content_main).visibility = View.GONE
    }

    /**
     * Hide the layout which contains the text : "NO RESULT FOUND"
     */
    fun hideNoResultFound() {
        findViewById<OpenSansLightTextView>(R.id.tvEmpty).visibility = View.GONE
        findViewById<FrameLayout>(R.id.content_main).visibility = View.VISIBLE
    }

    /**
     * Fades the overlay in over 200 ms and shows the current mProgressMessage.
     */
    fun showProgress() {

        inAnimation = AlphaAnimation(0.0f, 1.0f)
        inAnimation!!.duration = 200
        findViewById<FrameLayout>(R.id.progressBarHolder).animation = inAnimation
        findViewById<FrameLayout>(R.id.progressBarHolder).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvProgress).text = mProgressMessage
        findViewById<TextView>(R.id.tvProgress).invalidate()
    }

    /**
     * Fades the overlay out over 200 ms. Calling it when the overlay is already hidden only sets
     * it GONE again.
     */
    fun hideProgress() {
        outAnimation = AlphaAnimation(1.0f, 0.0f)
        outAnimation!!.duration = 200
        findViewById<FrameLayout>(R.id.progressBarHolder).animation = outAnimation
        findViewById<FrameLayout>(R.id.progressBarHolder).visibility = View.GONE
    }

    /**
     * Hook run after mNewPrice is set and before showFareStatus, so subclasses can redraw the fare
     * first.
     */
    open fun updateFare() {}
    /**
     * The body is empty. String arguments resolve to this private overload, so such calls do
     * nothing.
     */
    private fun printLog(s: String) {

    }

    /**
     * The body is empty, so every printLog call with a request or response object does nothing.
     */
    fun printLog(any: Any) {
    }

    fun showToast(msg: String?) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * Runs on a new thread. It stamps mRequestTime, then sends it with the current mResponseTime.
     * Type 1 sends the object's toString, and any other type sends it as JSON. Any exception is
     * printed and swallowed.
     */
    private fun sendRequestLog(vendor: String, logtype: Int, jsonObject: Any) {
        Thread(Runnable {
            try {
                mRequestTime = Calendar.getInstance().timeInMillis
                LoggerHelper(mActivity).sendData(
                    vendor, logtype, mRequestTime, mResponseTime, if (logtype == 1) {
                        jsonObject.toString()
                    } else {
                        EMTUtils.toJson(jsonObject)
                    }
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }).start()
    }


    /**
     * Mirror of sendRequestLog that stamps mResponseTime instead. Codes used in this class: 2/3
     * for search, 5/6 for pricing, 8/9 for transactions and 1 for failures.
     */
    private fun sendResponseLog(vendor: String, logtype: Int, jsonObject: Any) {
        Thread(Runnable {
            try {
                mResponseTime = Calendar.getInstance().timeInMillis
                LoggerHelper(mActivity).sendData(
                    vendor, logtype, mRequestTime, mResponseTime, if (logtype == 1) {
                        jsonObject.toString()
                    } else {
                        EMTUtils.toJson(jsonObject)
                    }
                )
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }).start()
    }

    /**
     * Does nothing when offline, and no progress or message is shown. Otherwise it searches with
     * mSearchRequest and shows either the results or the empty view.
     */
    fun getFlightsList() {
        if (EMTUtils.isNetworkConnected(applicationContext)) {
            showProgress()

            printLog(mSearchRequest)
            sendRequestLog("AirSearch", 2, mSearchRequest)
            if (mCompositeDisposable != null) {

                mCompositeDisposable.add(
                    mApplication.apiService.getFlights(
                        mSearchRequest
                    ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe({
                            hideProgress()
                            mFlightResponse = it
                            // Type 3 is not 1, so this fixed text is sent as JSON rather than the
                            // response body.
                            sendResponseLog("AirSearch", 3, "FLight list response")

                            printLog(it)


                            // A result counts only when there is at least one journey and the
                            // first journey has at least one segment. Otherwise the empty view is
                            // shown.
                            if (mFlightResponse != null && mFlightResponse!!.journeys != null && mFlightResponse!!.journeys?.size!! > 0
                                && mFlightResponse!!.journeys!!.get(0).segments != null
                                && mFlightResponse!!.journeys!!.get(0).segments!!.size > 0
                            ) {
                                // Must come before filterFlights, because filterFlights
                                // dereferences every journey's segments.
                                initRecyclerData()
                                filterFlights()


                            } else {
                                showNoResultFound()
                            }
                        }, {
                            it.printStackTrace()

                            hideProgress()
                            // On failure the overlay is hidden, the empty view is shown and a
                            // type-1 log is sent, after EMTUtils checks the error.
                            EMTUtils.checkInternetWorking(it, this)
                            showNoResultFound()
                            sendResponseLog("AirSearch", 1, "Exception occurred while fetching flight list.")
                        })
                )
            }
        }
    }

    /**
     * Exact, case-sensitive match on "Corporate". agentDetails must be non-null.
     */
    fun isCorporateUser(): Boolean {
        return mLoginResponse.agentDetails!!.userType == "Corporate"
    }


    /**
     * Disposing cancels in-flight calls, so no subscriber callback touches the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable?.dispose()
    }

    /**
     * The balance is refetched each time a screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        refreshBalance()
    }

    /**
     * Fetches balances with the stored auth value and applies them to a freshly loaded copy of the
     * stored login detail, not to mLoginResponse. It then saves that copy and shows it in the
     * drawer.
     */
    private fun refreshBalance() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.add(
                mApplication.apiService.getBookingBalance(
                    FlightSearchUtils(this).getAuth()
                ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                    .subscribe({
                        val loginResponse = FlightSearchUtils(this).getLoginDetail()
                        // Booking balance is replaced only when the response has one. Statement
                        // balance is replaced whenever the response is non-null and must then be
                        // non-null itself.
                        if (it?.bookingBalance != null) {
                            loginResponse.agentDetails!!.bookingBalance = it.bookingBalance
                        }

                        if (it != null) {
                            loginResponse.agentDetails!!.statementBalance = it.statementBalance!!
                        }
                        // Writes the updated copy back under "login_detail", where getLoginDetail
                        // reads it next time.
                        Kreference.set(this, "login_detail", EMTUtils.toJson(loginResponse))
                        mRightDrawer?.setAccountDetail(loginResponse)
                        printLog("balance refreshed.")
                    }, {
                        it?.printStackTrace()
                    })
            )
        }
    }

    /**
     * Reprices the selected flight. When mTransaction is true, the booking is created once the
     * fare is accepted. Does nothing when offline.
     */
    fun checkFareUpdate(mTransaction: Boolean) {
        if (EMTUtils.isNetworkConnected(applicationContext)) {
            // Must run before the request is sent: it records mOldPrice over all legs and, for
            // domestic non-LCC round trips, trims the request to the outbound leg.
            checkRoundTripRequest()
            mProgressMessage = resources.getString(R.string.reprice_message)
            showProgress()
            printLog(mRepriceModelData)
            sendRequestLog("AirPricing", 5, mRepriceModelData)
            if (mCompositeDisposable != null) {
                mCompositeDisposable.add(mApplication.apiService.getFlightFareUpdate(mRepriceModelData).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribeOn(Schedulers.io()).subscribe({
                    printLog(it)
                    sendResponseLog("AirPricing", 6, it)
                    // A response carrying errors ends the screen. Otherwise the handling branch is
                    // chosen by trip type and LCC flag.
                    if (it.errors == null) {

                        if (isDomesticRoundTrip() && !mRepriceModelData.isLCCRoundTrip) {
                            // Outbound leg repriced; the return leg is repriced next
                            swapToReturnLeg()
                            // The outbound result is kept for checkFareRoundTrip, which runs the
                            // second call while the overlay stays visible.
                            mRepriceResponse = it
                            if(EMTUtils.isNetworkConnected(this))
                            checkFareRoundTrip(mTransaction)
                        } else if (isDomesticRoundTrip() && mRepriceModelData.isLCCRoundTrip) {
                            // For an LCC round trip, one call returns both legs: journey 0 prices
                            // segment 0 and journey 1 prices segment 1.
                            mRepriceModelData.segment!![0].fare = it.journeys!![0].segments!![0].fare
                            mRepriceModelData.segment!![1].fare = it.journeys!![1].segments!![0].fare
                            mNewPrice = getAmountWithoutInsurance(mRepriceModelData).toDouble()
                            hideProgress()
                            updateFare()
                            showFareStatus(mTransaction)
                        } else {
                            // One-way and international trips: only the first segment's fare is
                            // replaced.
                            mRepriceModelData.segment!![0].fare = it.journeys!![0].segments!![0].fare
                            mNewPrice = getAmountWithoutInsurance(mRepriceModelData).toDouble()
                            hideProgress()
                            updateFare()
                            showFareStatus(mTransaction)
                        }
                    } else {
                        // A pricing error is shown as a toast and the screen is closed.
                        hideProgress()
                        showToast(it.errors!!.description)
                        finish()
                    }
                }, {
                    it.printStackTrace()
                    hideProgress()
                    EMTUtils.checkInternetWorking(it, this)
                    sendResponseLog("AirPricing", 1, "Transaction occurred while repricing.")
                    // Going back after a failure may also just close an open drawer or show the
                    // Thank You warning.
                    onBackPressed()
                }))
            }
        }
    }

    /**
     * Any difference, up or down, opens a blocking dialog. For example, 5400.0 against 5650.0
     * shows both numbers. Continue books only when mTransaction is true and the device is online.
     * Change Flight closes the screen.
     */
    private fun showFareStatus(mTransaction: Boolean) {
        if (mOldPrice != mNewPrice) {
            AlertDialog.Builder(this).setTitle("Oops! Fare Changed")
                .setMessage("Sorry! the price for your selected flight has changed from $mOldPrice to $mNewPrice \n  Would you like to continue?")
                .setCancelable(false)
                .setPositiveButton("Continue") { dialog, _ ->
                    when (mTransaction) {
                        true -> {
                            if (EMTUtils.isNetworkConnected(this)) {
                                createFlightTransaction()
                            }
                        }
                        else -> {
                            dialog.dismiss()
                        }
                    }
                }
                .setNegativeButton("Change Flight") { _, _ ->
                    finish()
                }.create().show()
        } else {
            // With an unchanged price, booking continues silently only for a transaction request.
            if (mTransaction) {
                if (EMTUtils.isNetworkConnected(this)) {
                    createFlightTransaction()
                }
            }
        }
    }

    /**
     * mOldPrice is taken from the full request before any trimming, so it covers both legs and
     * matches the total rebuilt in checkFareRoundTrip.
     */
    private fun checkRoundTripRequest() {
        if (isDomesticRoundTrip()) {
            mOldPrice = getAmountWithoutInsurance(mRepriceModelData).toDouble()
            // Non-LCC domestic round trip: the request keeps index 0 of segment, engineID and
            // flightSearchDetails. Index 1 of each is saved, and each list must have at least two
            // entries.
            if (!mRepriceModelData.isLCCRoundTrip) {
                // Keep the return leg aside so the outbound leg is repriced on its own
                mSegmentTemp.addAll(mRepriceModelData.segment!!)
                mRepriceModelData.segment!!.removeAt(1)
                engineId = mRepriceModelData.flightAvailabilityRQ!!.engineID!!.get(1)
                mRepriceModelData.flightAvailabilityRQ!!.engineID!!.removeAt(1)
                flightSearchRoundTrip = mRepriceModelData.flightAvailabilityRQ!!.flightSearchDetails!!.get(1)
                mRepriceModelData.flightAvailabilityRQ!!.flightSearchDetails!!.removeAt(1)
            }
        } else {
            mOldPrice = getAmountWithoutInsurance(mRepriceModelData).toDouble()
        }
    }

    private fun swapToReturnLeg() {
        // Trace, with [S0] [D0] [E0] in the request and S1, D1, E1 saved: segment becomes [S1],
        // details become [D1] with D0 saved, and engines become [E1] with E0 saved. The saved
        // fields now hold the outbound leg.
        mRepriceModelData.segment!!.add(1, mSegmentTemp.get(1))
        mRepriceModelData.segment!!.removeAt(0)
        mRepriceModelData.flightAvailabilityRQ!!.flightSearchDetails!!.add(flightSearchRoundTrip)
        flightSearchRoundTrip = mRepriceModelData.flightAvailabilityRQ!!.flightSearchDetails!!.get(0)
        mRepriceModelData.flightAvailabilityRQ!!.flightSearchDetails!!.removeAt(0)
        mRepriceModelData.flightAvailabilityRQ!!.engineID!!.add(engineId)
        engineId = mRepriceModelData.flightAvailabilityRQ!!.engineID!!.get(0)
        mRepriceModelData.flightAvailabilityRQ!!.engineID!!.removeAt(0)
    }

    /**
     * Read through FlightSearchUtils each time, so it follows the stored search and not
     * mSearchRequest.
     */
    val isInternational: Boolean get() {
        return FlightSearchUtils(mActivity).isInternationalTrip()
    }

    /**
     * True only for a round trip that the stored search does not mark as international.
     */
    private fun isDomesticRoundTrip(): Boolean {
        return (!FlightSearchUtils(mActivity).isInternationalTrip() && FlightSearchUtils(mActivity).isRoundTrip())
    }


    val isInternationalRoundTrip: Boolean get() {
        return (FlightSearchUtils(mActivity).isInternationalTrip() && FlightSearchUtils(mActivity).isRoundTrip())
    }

    /**
     * Second call of the split reprice. It prices the return leg alone, then rebuilds the two-leg
     * request and computes mNewPrice over both legs.
     */
    private fun checkFareRoundTrip(mTransaction: Boolean) {
        if (EMTUtils.isNetworkConnected(applicationContext)) {

            printLog(mRepriceModelData)
            sendRequestLog("AirPricing", 5, mRepriceModelData)
            if (mCompositeDisposable != null) {
                mCompositeDisposable.add(mApplication.apiService.getFlightFareUpdate(mRepriceModelData).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribeOn(Schedulers.io()).subscribe({

                    printLog(it)
                    sendResponseLog("AirPricing", 6, it)
                    if (it.errors == null) {
                        hideProgress()
                        // Index 0 restores the outbound engine id and search detail ahead of the
                        // return ones, giving [E0, E1] and [D0, D1] again.
                        mRepriceModelData.flightAvailabilityRQ!!.engineID!!.add(0, engineId)
                        mRepriceModelData.flightAvailabilityRQ!!.flightSearchDetails!!.add(
                            0,
                            flightSearchRoundTrip
                        )
                        // Segments are rebuilt from mSegmentTemp. The outbound fare comes from the
                        // saved first response and the return fare from this one, and both are
                        // written into the saved segment objects.
                        mRepriceModelData.segment!!.clear()
                        mSegmentTemp.get(0).fare = mRepriceResponse.journeys!![0].segments!![0].fare
                        mSegmentTemp.get(1).fare = it.journeys!![0].segments!![0].fare
                        mRepriceModelData.segment!!.add(mSegmentTemp.get(0))
                        mRepriceModelData.segment!!.add(mSegmentTemp.get(1))
                        mNewPrice = getAmountWithoutInsurance(mRepriceModelData).toDouble()

                        updateFare()
                        showFareStatus(mTransaction)
                    } else {
                        hideProgress()
                        showToast(it.errors!!.description)
                        finish()
                    }
                }, {
                    it.printStackTrace()
                    hideProgress()
                    EMTUtils.checkInternetWorking(it, this)
                    sendResponseLog("AirPricing", 1, "Transaction occurred while repricing.")
                    onBackPressed()
                }))
            }
        }
    }




    /**
     * Sums each segment's fare without markup plus its MarkupFareHelper markup, then adds
     * insurance. For example, 3000 + 200 and 2800 + 150 plus 300 insurance give "6450.0".
     */
    fun getFlightTotalAmountNumber(request: RepriceRequest): String {
        var amount = 0.0
        if (request.segment != null) {
            for (segment in request.segment!!) {
                amount +=
                    segment.fare!!.totalFareWithOutMarkUp + MarkupFareHelper(
                        segment,
                        mSearchRequest
                    ).totalMarkupAmount
            }
        }
        amount += getInsuranceAmount()
        return amount.toString()
    }


    /**
     * Same computation and result as getFlightTotalAmountNumber.
     */
    fun getFlightTotalAmount(request: RepriceRequest): String {
        var amount = 0.0
        if (request.segment != null) {
            for (segment in request.segment!!) {
                amount +=
                    segment.fare!!.totalFareWithOutMarkUp + MarkupFareHelper(segment, mSearchRequest)
                        .totalMarkupAmount
            }
        }
        amount += getInsuranceAmount()
        return amount.toString()
    }


    /**
     * Same per-segment sum without insurance. The price comparison uses it, so insurance never
     * triggers the fare-changed dialog. A null segment list gives "0.0".
     */
    private fun getAmountWithoutInsurance(request: RepriceRequest): String {
        var amount = 0.0
        if (request.segment != null) {
            for (segment in request.segment!!) {
                amount +=
                    segment.fare!!.totalFareWithOutMarkUp + MarkupFareHelper(segment, mSearchRequest)
                        .totalMarkupAmount
            }

        }
        return amount.toString()
    }

    /**
     * The insurance amount multiplied by the passenger count
     */
    fun getInsuranceAmount(): Double {
        // Infants count too. For example, 150.0 with 2 adults, 1 child and 1 infant gives 600.0.
        return (mRepriceModelData.insuranceAmount * (mSearchRequest.adults!! + mSearchRequest.childs!! + mSearchRequest.infants!!))
    }

    /**
     * Linear, case-insensitive search over the loaded airports. Returns null when no code matches,
     * and callers then show a null city name.
     */
    fun getAirport(airportCode: String): AirportEntity? {
        return mApplication.airports.find { it.airportCode.equals(airportCode, true) }
    }

    /**
     * Apply the sliding effect for the activity enter and exit
     */
    private fun overridePendingTransitionEnter() {
        // The new screen slides in from the right while this one leaves to the left.
        overridePendingTransition(
            R.anim.slide_from_right,
            R.anim.slide_to_left
        )
    }

    /**
     * Reverse slide, used when the home arrow finishes the screen.
     */
    private fun overridePendingTransitionExit() {
        overridePendingTransition(
            R.anim.slide_from_left,
            R.anim.slide_to_right
        )
    }

    /**
     * Collects one filter entry per airline, keyed by the first leg of the first bond of each
     * segment. For example, flight names "XY", "xy " and "AB" give two entries. New entries start
     * unselected.
     */
    private fun filterFlights() {
        val list = mFlightResponse!!.journeys!!
        for (item in list) {
            for (segment in item.segments!!) {
                var isPresent = false
                for (model in filterFlightsList) {
                    // Names are trimmed and compared ignoring case, so spacing or case differences
                    // do not create duplicates.
                    if (model.airlines?.trim().equals(segment.bonds!!.get(0).legs!!.get(0)
                            .flightName.trim(), ignoreCase = true)
                    ) {
                        isPresent = true

                    }
                }
                if (!isPresent) {
                    val model = AirListModel(
                        segment.bonds!!.get(0).legs!!.get(0).flightName.trim(),
                        false,
                        segment.bonds!!.get(0).legs!!.get(0).airlineName.trim()
                    )
                    filterFlightsList.add(model)
                }

            }
        }
    }

    /**
     * Builds the booking request from mRepriceModelData and mTraveller, so both must be set. Does
     * nothing when offline.
     */
    fun createFlightTransaction() {
        if (EMTUtils.isNetworkConnected(applicationContext)) {
            mProgressMessage = "Processing..."

            showProgress()
            val transactionRequest = CreateTransactionRequest(mActivity).getRequest(mRepriceModelData, mTraveller)
            printLog(transactionRequest)
            sendRequestLog("AirTransaction", 8, transactionRequest)
            if (mCompositeDisposable != null) {

                mCompositeDisposable.add(
                    mApplication.apiService.getFlightTransaction(
                        transactionRequest!!
                    ).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe({
                            hideProgress()
                            mFlightTransactionResponse = it
                            if (mFlightTransactionResponse != null) {
                                printLog(mFlightTransactionResponse!!)
                                // Success needs a non-null transaction id that is not "-1" after
                                // trimming.
                                if (mFlightTransactionResponse?.transactionId != null && mFlightTransactionResponse?.transactionId?.trim() != "-1") {
                                    // Logging, analytics and the "transaction_created" flag are
                                    // wrapped so that a failure there cannot stop navigation to
                                    // the Thank You screen.
                                    try {
                                        sendResponseLog("AirTransaction", 9, it)

                                        sendEventToFirebase(transactionRequest, "Transaction_Created_Successfully")
                                        Kreference.set(this, "transaction_created", true)
                                    } catch (e: Exception) {


                                    }
                                    // The repriced request, the transaction response and the
                                    // travellers are passed as JSON, and the id as BookingRefNo.
                                    // startActivity also adds the login extra.
                                    val intent = Intent(this, ThankYouActivity::class.java)
                                    intent.putExtra("reprice_request", EMTUtils.toJson(mRepriceModelData))
                                    intent.putExtra(
                                        "transaction_response",
                                        EMTUtils.toJson(mFlightTransactionResponse!!)
                                    )
                                    intent.putExtra("pax_detail", EMTUtils.toJson(mTraveller))
                                    intent.putExtra(
                                        "BookingRefNo",
                                        mFlightTransactionResponse?.transactionId
                                    )
                                    startActivity(intent)
                                } else {
                                    // An id of "-1" or no id shows the server's error description
                                    // and logs type 1.
                                    showToast("Transaction failed," + mFlightTransactionResponse?.errors?.description)
                                    sendResponseLog("AirTransaction", 1, it)

                            }
                        } else {
                                // A null response body gets a generic message.
                                showToast("Transaction failed, Please try later.")
                                sendResponseLog("AirTransaction", 1, "Transaction failed")
                            }
                        },
                            {
                                // Call failures are logged directly on the calling thread with a
                                // fresh response time, not through sendResponseLog.
                                EMTUtils.checkInternetWorking(it, this)
                                hideProgress()
                                mResponseTime = Calendar.getInstance().timeInMillis
                                LoggerHelper(mActivity).sendData(
                                    "AirTransaction",
                                    1,
                                    mRequestTime,
                                    mResponseTime,
                                    "Exception occurred while creating transaction."
                                )
                            })

                )
            }
        }
    }

    /**
     * Logs an analytics event named after status. Any exception, such as a null traveller list, is
     * printed and swallowed so the booking flow goes on.
     */
    private fun sendEventToFirebase(transactionRequest: TransactionRequest, status: String) {
        try {
            val mBundle = Bundle()
            mBundle.putString("appVersion", transactionRequest.appVersion)
            // A Bundle keeps one value per key, so the putDouble below replaces this string.
            mBundle.putString(
                FirebaseAnalytics.Param.VALUE,
                transactionRequest.paymentDetails.bookingAmount.toString()
            )
            mBundle.putDouble(FirebaseAnalytics.Param.VALUE, transactionRequest.paymentDetails.bookingAmount)
            mBundle.putString(FirebaseAnalytics.Param.CURRENCY, "INR")
            mBundle.putString(
                "start_date",
                transactionRequest.flightSearchDetails!!.get(0)?.beginDate
            )
            mBundle.putString("transaction_id", mFlightTransactionResponse?.transactionId)
            mBundle.putString("character", transactionRequest.appVersion)
            mBundle.putString(
                FirebaseAnalytics.Param.ORIGIN,
                transactionRequest.flightSearchDetails!!.get(0)?.origin
            )
            mBundle.putString(
                FirebaseAnalytics.Param.DESTINATION,
                transactionRequest.flightSearchDetails!!.get(0)?.destination
            )
            // Passenger count is the sum of the three traveller lists, which must all be non-null.
            mBundle.putInt(
                "number_of_passengers",
                transactionRequest.traveller.adultTraveller!!.size + transactionRequest.traveller.childTraveller!!.size + transactionRequest.traveller.infantTraveller!!.size
            )
            mBundle.putBoolean("insurance_status", transactionRequest.insuranceStatus!!)
            mBundle.putString("Transaction_status", status)
            mFirebaseAnalytics.logEvent(status, mBundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
