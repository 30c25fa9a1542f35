/*
 * Shows a domestic round-trip search as two lists, onward and return, lets the user pick one
 * flight in each, and sends the pair on for repricing. setData reads the search request from the
 * intent and starts the search. initRecyclerData accepts only a response with exactly two
 * non-empty journeys, sorts each with PriceComparator, preselects the first item of each and
 * attaches two adapters, both given the whole journeys list. Row taps and refreshFare keep the
 * fare footer in step with the adapters' current picks, and the header taps re-sort one column at
 * a time. Continue requires the return departure to fall more than 59 minutes after the onward
 * arrival, chooses which segments to book and opens FlightReviewActivity with the built request.
 */
package com.cydavo.android.b2b.flight.activity.listing

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.listener.ClickListener
import com.cydavo.android.b2b.common.listener.RecyclerTouchListener
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.customview.OpenSansLightTextView
import com.cydavo.android.b2b.flight.activity.FlightReviewActivity
import com.cydavo.android.b2b.flight.adapter.RoundTripOnwardAdapter
import com.cydavo.android.b2b.flight.adapter.RoundTripReturnAdapter
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.sorting.PriceComparator
import com.cydavo.android.b2b.flight.utils.FilterSortingHandling
import com.cydavo.android.b2b.flight.utils.MarkupFareHelper
import com.cydavo.android.b2b.flight.utils.PriceRequestHandling
import com.cydavo.android.b2b.flight.utils.RoundTripFareHelper
import com.cydavo.android.b2b.flight.utils.SortingBean

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Date

class FlightRoundTripActivity : ParentListingActivity() {
    /**
     * These are assigned in initRecyclerData, by the row-tap listeners, and from the adapters'
     * current picks (the pair Continue books) when isNotOverlappingTime reads them.
     */
    lateinit var mOnwardSelectedSegment: SegmentsItem
    lateinit var mReturnSelectedSegment: SegmentsItem

    private val TAG = FlightRoundTripActivity::class.java.name

    private var isAscending: Boolean = true

    /**
     * Only sets labels and the layout; the views it inflates are looked up by id in the other
     * overrides.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Round Trip"
        mAction = "Round trip domestic"
        setContentView(R.layout.flight_round_trip_activity)
    }

    override fun initLayout() {
        // Both lists get the same setup from the parent; their adapters are attached later in
        // initRecyclerData.
        initRecyclerView(findViewById(R.id.rvOnwardList))
        initRecyclerView(findViewById(R.id.rvReturnList))
        mProgressMessage = resources.getString(R.string.serach_flight_text)
    }

    override fun setData() {
        // The cast throws if the extra is missing or of another type.
        mSearchRequest = intent.getSerializableExtra("flight_search_request")
                as FlightSearchRequest

        val tvOnwardOrigin: OpenSansLightTextView = findViewById(R.id.tvOnwardOrigin)
        // flightSearchDetails must hold at least two entries, index 0 for the onward leg and index
        // 1 for the return leg; a missing entry throws through the !! operators. An unknown
        // airport leaves the label text null.
        val onwardOriginAirport = getAirport(mSearchRequest.flightSearchDetails!![0]!!.origin)
        tvOnwardOrigin.text = onwardOriginAirport?.cityName

        val tvOnwardDestination: OpenSansLightTextView = findViewById(R.id.tvOnwardDestination)
        val onwardDestinationAirport = getAirport(mSearchRequest.flightSearchDetails!![0]!!.destination)
        tvOnwardDestination.text = onwardDestinationAirport?.cityName

        val tvReturnOrigin: OpenSansLightTextView = findViewById(R.id.tvReturnOrigin)
        val returnOriginAirport = getAirport(mSearchRequest.flightSearchDetails!![1]!!.origin)
        tvReturnOrigin.text = returnOriginAirport?.cityName

        val tvReturnDestination: OpenSansLightTextView = findViewById(R.id.tvReturnDestination)
        val returnDestinationAirport = getAirport(mSearchRequest.flightSearchDetails!![1]!!.destination)
        tvReturnDestination.text = returnDestinationAirport?.cityName

        // Offline, no search starts here, so the sort taps find no response and return early.
        if (EMTUtils.isNetworkConnected(applicationContext))
            getFlightsList()
    }

    override fun initRecyclerData() {
        // Anything but exactly two journeys, each with a non-null, non-empty segment list, shows
        // the no-result state and skips all adapter setup. Every index used below therefore relies
        // on this check.
        if (mFlightResponse == null || mFlightResponse?.journeys == null ||
            mFlightResponse?.journeys!!.size != 2
            || mFlightResponse?.journeys?.get(0)?.segments == null || mFlightResponse?.journeys
                ?.get(0)?.segments?.size == 0 ||
            (mFlightResponse?.journeys?.get(1)?.segments == null) || mFlightResponse?.journeys
                ?.get(1)?.segments?.size == 0
        ) {
            showNoResultFound()
            super.initRecyclerData()
            return
        }

        // Both lists are sorted the same way before preselection, so whichever segment the
        // comparator puts first becomes the default pick in each column.
        Collections.sort(mFlightResponse?.journeys!![0].segments, PriceComparator.getInstance(0))
        Collections.sort(mFlightResponse?.journeys!![1].segments, PriceComparator.getInstance(0))

        // These start as the preselected pair; isNotOverlappingTime later overwrites them from the
        // adapters' current items.
        mOnwardSelectedSegment = mFlightResponse?.journeys!![0].segments[0]
        mReturnSelectedSegment = mFlightResponse?.journeys!![1].segments[0]

        // The default pick is marked in two places, the segment flag and the journey's
        // selectedSegment. Both are set before the adapters are built from these journeys.
        mFlightResponse?.journeys!![0].segments[0].mIsSelected = true
        mFlightResponse?.journeys!![1].segments[0].mIsSelected = true

        mFlightResponse?.journeys!![0].selectedSegment = mFlightResponse?.journeys!![0].segments[0]
        mFlightResponse?.journeys!![1].selectedSegment = mFlightResponse?.journeys!![1].segments[0]

        // Each adapter receives the full two-journey list, not just its own column.
        mOnwardAdapter = RoundTripOnwardAdapter(mActivity, mFlightResponse?.journeys!!)
        mReturnAdapter = RoundTripReturnAdapter(mActivity, mFlightResponse?.journeys!!)
        val rvOnward: RecyclerView = findViewById(R.id.rvOnwardList)
        rvOnward.adapter = mOnwardAdapter
        val rvReturn: RecyclerView = findViewById(R.id.rvReturnList)
        rvReturn.adapter = mReturnAdapter

        // refreshFare reads the adapters' items, so it can only run after both adapters exist.
        refreshFare()

        super.initRecyclerData()
    }

    override fun setClickListener() {
        setOnwardSelection()
        setReturnSelection()

        setSubmit()

        // Each onward header passes itself as the view, which SortingBean carries to
        // FilterSortingHandling.
        findViewById<LinearLayout>(R.id.layout_departure).setOnClickListener { v ->
            sort(v)
        }
        findViewById<LinearLayout>(R.id.layout_duration).setOnClickListener { v ->
            sort(v)
        }
        findViewById<LinearLayout>(R.id.layout_price).setOnClickListener { v ->
            sort(v)
        }

        // Each return header passes the onward header of the same kind as its view, together with
        // the return adapter, the return segments and the return-column icons.
        findViewById<LinearLayout>(R.id.layoutReturn_SortByDeparture).setOnClickListener {
            sortReturn(findViewById(R.id.layout_departure)) }
        findViewById<LinearLayout>(R.id.layoutReturn_SortByDuration).setOnClickListener {
            sortReturn(findViewById(R.id.layout_duration)) }
        findViewById<LinearLayout>(R.id.layoutReturn_SortByPrice).setOnClickListener {
            sortReturn(findViewById(R.id.layout_price)) }
    }

    /**
     * Sorts journeys[0] in place through the onward adapter, using the current isAscending value
     * and the onward icons.
     */
    private fun sort(v: View) {
        // Before the response arrives (still loading, or started offline) the tap is ignored.
        val segments = mFlightResponse?.journeys?.getOrNull(0)?.segments ?: return
        FilterSortingHandling(
            SortingBean(
                mActivity,
                mOnwardAdapter,
                segments, null, v, isAscending, false,
                getIconsIds(false)
            )
        )
            .sortList()
        // isAscending is shared by both columns. If the first tap on any header sorts with true,
        // the next tap on any header, in either column, sorts with false.
        isAscending = !isAscending
    }

    /**
     * Works the same way as sort, but on journeys[1] through the return adapter and with the
     * return-column icons.
     */
    private fun sortReturn(v: View) {
        val segments = mFlightResponse?.journeys?.getOrNull(1)?.segments ?: return
        FilterSortingHandling(
            SortingBean(
                mActivity,
                mReturnAdapter,
                segments, null, v, isAscending,
                false, getIconsIds(true)
            )
        )
            .sortList()
        isAscending = !isAscending
    }

    /**
     * Builds a fresh map on each call with the keys "price", "depart" and "duration", each
     * pointing to the icon in the chosen column.
     */
    private fun getIconsIds(isReturnTrip: Boolean): HashMap<String, ImageView> {
        var ivPrice: ImageView
        var ivDeparture: ImageView
        var ivDuration: ImageView
        val iconIds = HashMap<String, ImageView>()
        if (isReturnTrip) {
            ivPrice = findViewById(R.id.icon_Return_Price_sort)
            iconIds["price"] = ivPrice
            ivDeparture = findViewById(R.id.icon_Return_departure_sort)
            iconIds["depart"] = ivDeparture
            ivDuration = findViewById(R.id.icon_Return_Duration_sort)
            iconIds["duration"] = ivDuration
        } else {
            ivPrice = findViewById(R.id.icon_price_sort)
            iconIds["price"] = ivPrice
            ivDeparture = findViewById(R.id.icon_departure_sort)
            iconIds["depart"] = ivDeparture
            ivDuration = findViewById(R.id.icon_duration_sort)
            iconIds["duration"] = ivDuration
        }

        return iconIds
    }

    private fun setSubmit() {
        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        btnSubmit.setOnClickListener {

            // Nothing happens offline or when the pair fails the time check; isNotOverlappingTime
            // shows its own alert in that case.
            if (EMTUtils.isNetworkConnected(applicationContext) && isNotOverlappingTime()) {
                val segmentList: MutableList<SegmentsItem> = ArrayList<SegmentsItem>()
                val onwardSegment = mOnwardAdapter.item
                val returnSegment = mReturnAdapter.item
                var isConnectedTrip = false

                // If either adapter has no current item, no segments are added and the request
                // below is still built.
                if (onwardSegment != null && returnSegment != null) {
                    // The airline test compares the first leg of the first bond on each side.
                    // Names are trimmed and compared without regard to case, so "XY " matches
                    // "xy".
                    if (onwardSegment.isRoundTrip && returnSegment.isRoundTrip) {
                        // same airline both ways (unless both are SG): book the selected segments as they are
                        if (onwardSegment.bonds!![0].legs!![0].airlineName.trim().equals(
                                returnSegment.bonds!![0].legs!![0].airlineName.trim(),
                                ignoreCase = true
                            ) &&
                            !(
                                    onwardSegment.bonds!![0].legs!![0].airlineName.trim()
                                        .equals("SG", ignoreCase = true) &&
                                            returnSegment.bonds!![0].legs!![0].airlineName.trim()
                                                .equals("SG", ignoreCase = true)
                                    )
                        ) {
                            // Only this branch sends the picks unchanged and sets isConnectedTrip,
                            // and the onward segment always comes first.
                            segmentList.add(onwardSegment)
                            segmentList.add(returnSegment)
                            isConnectedTrip = true
                        } else {
                            // different airlines, or both SG: use the regular fare segments
                            val regularOnwardSegment = RoundTripFareHelper.getRegularFareSegment(
                                mFlightResponse?.journeys!![0].segments, onwardSegment
                            )
                            val regularReturnSegment = RoundTripFareHelper.getRegularFareSegment(
                                mFlightResponse?.journeys!![1].segments, returnSegment
                            )
                            if (regularOnwardSegment != null) {
                                segmentList.add(regularOnwardSegment)
                            }
                            if (regularReturnSegment != null) {
                                segmentList.add(regularReturnSegment)
                            }
                        }
                    } else {
                        if (onwardSegment.isRoundTrip && !returnSegment.isRoundTrip) {
                            // regular fare segment for the onward trip
                            val regularOnwardSegment = RoundTripFareHelper
                                .getRegularFareSegment(
                                    mFlightResponse?.journeys!![0].segments, onwardSegment
                                )
                            if (regularOnwardSegment != null) {
                                segmentList.add(regularOnwardSegment)
                            }
                            segmentList.add(returnSegment)
                        } else if (!onwardSegment.isRoundTrip && returnSegment.isRoundTrip) {
                            // regular fare segment for the return trip
                            val regularReturnSegment = RoundTripFareHelper
                                .getRegularFareSegment(
                                    mFlightResponse?.journeys!![1].segments, returnSegment
                                )
                            // Onward is added before return here as well, so the list order stays
                            // the same in every branch.
                            segmentList.add(onwardSegment)
                            if (regularReturnSegment != null) {
                                segmentList.add(regularReturnSegment)
                            }
                        } else {
                            // Neither pick is a round-trip fare, so both are booked as they are.
                            segmentList.add(onwardSegment)
                            segmentList.add(returnSegment)
                        }
                    }
                }

                // The list and the connected flag both go into PriceRequestHandling, and the
                // review screen receives the resulting request under "reprice_request".
                val i = Intent(this, FlightReviewActivity::class.java)
                val request = PriceRequestHandling(mActivity)
                    .getRequest(mSearchRequest, segmentList, isConnectedTrip)
                i.putExtra("reprice_request", request)
                startActivity(i)
            }
        }
    }

    /**
     * Refreshes the two selected fields from the adapters first, keeping the old value where an
     * adapter has no item. The onward time is taken from the last leg of the first bond and the
     * return time from the first leg.
     */
    private fun isNotOverlappingTime(): Boolean {
        mOnwardAdapter.item?.let { mOnwardSelectedSegment = it }
        mReturnAdapter.item?.let { mReturnSelectedSegment = it }
        // The "EEE-ddMMMyyyy" pattern carries no time of day, so these dates compare by calendar
        // day alone.
        val onwardArrivalDate: Date = EMTUtils.parseStringToDate("EEE-ddMMMyyyy", mOnwardSelectedSegment
            .bonds?.get(0)?.legs!![mOnwardSelectedSegment
            .bonds?.get(0)?.legs!!.size - 1].arrivalDate)
        val returnDepartureDate: Date = EMTUtils.parseStringToDate(
            "EEE-ddMMMyyyy",
            mReturnSelectedSegment.bonds?.get(0)?.legs!![0].departureDate
        )
        // If the onward arrival day is later than the return departure day, the check fails at
        // once. Otherwise the full times are compared.
        if (onwardArrivalDate.compareTo(returnDepartureDate) <= 0) {
            // First we compare date then time
            val onwardArrival = getExactTime(onwardArrivalDate, mOnwardSelectedSegment
                .bonds?.get(0)?.legs!![mOnwardSelectedSegment.bonds?.get(0)?.legs!!
                .size - 1].arrivalTime, 59)
            val returnDeparture = getExactTime(returnDepartureDate, mReturnSelectedSegment
                .bonds?.get(0)?.legs!![0].departureTime, 0)
            // The onward arrival gets 59 minutes added and the return departure none. With an
            // arrival at 10:00, a departure at 10:59 fails, because it is not after 10:59, while
            // 11:00 passes.
            if (returnDeparture.after(onwardArrival)) {
                Log.d("check", "testing")
                return true
            } else {
                //Not allowed to select return fare
                val msg = "The selected flights are overlapped. Please have" +
                        " a minimum difference of 60 minutes between onward and return journey" +
                        " to continue booking."
                showAlert(msg)
            }
        } else {
            //Not allowed to select return fare
            val msg = "The selected flights are overlapped. Please have" +
                    " a minimum difference of 60 minutes between onward and return journey" +
                    " to continue booking."
            // Both failure paths show the same message and return false.
            showAlert(msg)
        }
        return false
    }

    /**
     * Combines the day of date with the hour and minute parsed from time as "HH:mm", then adds
     * increasedValue minutes.
     */
    private fun getExactTime(date: Date?, time: String?, increasedValue: Int): Date {
        // If parsing fails, onboardTime becomes null and the !! below throws.
        val onboardTime: Date? = try {
            val sdf = SimpleDateFormat("HH:mm")
            sdf.parse(time)
        } catch (ex: ParseException) {
            ex.printStackTrace()
            null
        }
        val cal1 = Calendar.getInstance()
        cal1.time = date
        val cal2 = Calendar.getInstance()
        cal2.time = onboardTime!!

        // Starts from the current instant, so the seconds and milliseconds of the result come from
        // the clock, not from the inputs.
        val cal = Calendar.getInstance()
        cal.set(Calendar.DAY_OF_MONTH, cal1.get(Calendar.DAY_OF_MONTH))
        cal.set(Calendar.MONTH, cal1.get(Calendar.MONTH))
        cal.set(Calendar.YEAR, cal1.get(Calendar.YEAR))

        cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY))
        cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE))

        // Calendar.add rolls the date over, so 23:30 plus 59 minutes gives 00:29 on the next day.
        cal.add(Calendar.MINUTE, increasedValue)
        return cal.time
    }

    /**
     * The dialog can't be cancelled by tapping outside or pressing back; only Ok closes it.
     */
    private fun showAlert(msg: String) {
        val builder = AlertDialog.Builder(this@FlightRoundTripActivity)
        builder.setTitle("Info")
        builder.setMessage(msg)
            .setCancelable(false)
            .setPositiveButton("Ok") { dialog, id -> dialog.dismiss() }
        val alert = builder.create()
        alert.show()
    }

    /**
     * A tap stores the return adapter's item at that position and updates the footer. If the
     * adapter returns null, nothing changes.
     */
    private fun setReturnSelection() {
        val rvReturn: RecyclerView = findViewById(R.id.rvReturnList)
        rvReturn
            .addOnItemTouchListener(
                RecyclerTouchListener(
                    this,
                    findViewById(R.id.rvReturnList),
                    object :
                        ClickListener {
                        override fun onClick(view: View, position: Int) {
                            if (mReturnAdapter.getSelectedItem(position) != null) {
                                mReturnSelectedSegment = mReturnAdapter.getSelectedItem(position)!!
                                refreshFare()
                            }
                        }

                        override fun onLongClick(view: View?, position: Int) {
                            Log.d(TAG, "Long pressed")
                        }
                    }
                )
            )
    }

    /**
     * The onward counterpart of setReturnSelection, using the onward list and adapter.
     */
    private fun setOnwardSelection() {
        val rvOnward: RecyclerView = findViewById(R.id.rvOnwardList)
        rvOnward
            .addOnItemTouchListener(
                RecyclerTouchListener(
                    this,
                    findViewById(R.id.rvOnwardList),
                    object :
                        ClickListener {
                        override fun onClick(view: View, position: Int) {
                            if (mOnwardAdapter.getSelectedItem(position) != null) {
                                mOnwardSelectedSegment = mOnwardAdapter.getSelectedItem(
                                    position
                                )!!
                                refreshFare()
                            }
                        }

                        override fun onLongClick(view: View?, position: Int) {
                            Log.d(TAG, "Long pressed")
                        }
                    }
                )
            )
    }

    /**
     * Fills the footer from the adapters' current items, not from the selected fields. The side
     * amounts are the fare without markup plus MarkupFareHelper's markup, and the total adds all
     * four values. For example, 4000 + 200 and 3500 + 150 give 4200, 3650 and 7850.
     */
    fun refreshFare() {
        // Continue is shown only when both lists have segments and both adapters report a current
        // item. A null fare or totalFareWithOutMarkUp on a picked item throws through the !!
        // operators.
        if (mFlightResponse?.journeys!![0].segments.size > 0 &&
            mFlightResponse?.journeys!![1].segments.size > 0 &&
            mReturnAdapter.item != null &&
            mOnwardAdapter.item != null
        ) {
            findViewById<TextView>(R.id.tvDepartAmount).text =
                resources.getString(R.string.amount, (
                        EMTUtils.formatAmount(mOnwardAdapter
                            .item?.fare?.totalFareWithOutMarkUp!! +
                                MarkupFareHelper(mOnwardAdapter
                                    .item!!, mSearchRequest).totalMarkupAmount))
                )
            findViewById<TextView>(R.id.tvReturnAmount).text =
                resources.getString(R.string.amount, (
                        EMTUtils.formatAmount(mReturnAdapter
                            .item?.fare?.totalFareWithOutMarkUp!! +
                                MarkupFareHelper(mReturnAdapter
                                    .item!!, mSearchRequest).totalMarkupAmount))
                )
            findViewById<TextView>(R.id.tvTotalAmount).text =
                resources.getString(
                    R.string.amount, (
                            EMTUtils.formatAmount(mReturnAdapter
                                .item?.fare?.totalFareWithOutMarkUp!! +
                                    mOnwardAdapter.item?.fare
                                        ?.totalFareWithOutMarkUp!! +
                                    MarkupFareHelper(mOnwardAdapter
                                        .item!!, mSearchRequest).totalMarkupAmount +
                                    MarkupFareHelper(mReturnAdapter
                                        .item!!, mSearchRequest).totalMarkupAmount))
                )

            findViewById<LinearLayout>(R.id.layout_submit).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layout_submit).visibility = View.GONE
        }

        // Each column's error label and list swap visibility based only on whether that journey's
        // segment list is empty.
        findViewById<TextView>(R.id.tvOnwardError).visibility =
            if (mFlightResponse?.journeys!![0].segments.size == 0) View.VISIBLE else View.GONE

        findViewById<TextView>(R.id.tvReturnError).visibility =
            if (mFlightResponse?.journeys!![1].segments.size == 0) View.VISIBLE else View.GONE

        findViewById<RecyclerView>(R.id.rvOnwardList).visibility =
            if (mFlightResponse?.journeys!![0].segments.size == 0)
                View.GONE else View.VISIBLE

        findViewById<RecyclerView>(R.id.rvReturnList).visibility = if
                (mFlightResponse?.journeys!![1].segments.size == 0)
            View.GONE else View.VISIBLE
    }
}
