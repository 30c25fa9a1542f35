/*
 * Shows one-way flight search results as a sortable list and opens a review screen for the fare
 * the user taps. setData reads the search request from the intent and starts the flight request
 * only when a network is available. initRecyclerData takes the first journey of the response,
 * groups its fares with MultiFareHandling, orders them by price and builds the adapter. Header
 * taps re-sort that same list in place through FilterSortingHandling. The fields isAscending,
 * sortedBy and segmentMultiList carry the sort state between taps.
 */
package com.cydavo.android.b2b.flight.activity.listing

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.activity.FlightReviewActivity
import com.cydavo.android.b2b.flight.adapter.AdapterOneWay
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.sorting.multifare.PriceComparator
import com.cydavo.android.b2b.flight.utils.FilterSortingHandling
import com.cydavo.android.b2b.flight.utils.MultiFareHandling
import com.cydavo.android.b2b.flight.utils.PriceRequestHandling
import com.cydavo.android.b2b.flight.utils.SortingBean

import java.util.Collections

class FlightOneWayActivity : ParentListingActivity() {
    //****************************************************************
    // Private Variables
    //****************************************************************

    private val TAG = FlightOneWayActivity::class.java.name
    /**
     * The direction the next tap on sortedBy sorts in. The first render is ordered by price,
     * ascending, so a first tap on price sorts descending.
     */
    private var isAscending = false
    /**
     * Holds the view id of the header sorted last; sort compares the tapped view's id with it to
     * decide whether the direction resets to ascending.
     */
    private var sortedBy = R.id.layout_price
    /**
     * Empty until initRecyclerData replaces it; from then on, the adapter and every SortingBean
     * built in sort get this same list object.
     */
    private var segmentMultiList = ArrayList<MutableList<SegmentsItem>>()

    //****************************************************************
    // Activity life cycle
    //****************************************************************


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "One Way"
        mAction = "One way domestic"
        setContentView(R.layout.flight_one_way_activity)
    }

    //****************************************************************
    // Init Methods
    //****************************************************************

    override fun initLayout() {
        val mRecyclerView = findViewById<RecyclerView>(R.id.rvFlightOneWay)
        initRecyclerView(mRecyclerView)
        mProgressMessage = resources.getString(R.string.serach_flight_text)
    }

    override fun setData() {
        //****************************************************************
        // set up values from Intent
        //****************************************************************

        mSearchRequest = intent.getSerializableExtra("flight_search_request") as FlightSearchRequest

        //****************************************************************
        // Call API at initial hit of activity
        //****************************************************************

        if (EMTUtils.isNetworkConnected(applicationContext)) {
            getFlightsList()
        }
    }

    override fun setClickListener() {

        findViewById<LinearLayout>(R.id.layout_departure).setOnClickListener { v ->
            sort(v)
        }

        findViewById<LinearLayout>(R.id.layout_duration).setOnClickListener { v ->
            sort(v)
        }

        findViewById<LinearLayout>(R.id.layout_price).setOnClickListener { v ->
            sort(v)
        }
    }

    //****************************************************************
    // Handling Sorting Functionality
    //****************************************************************

    private fun sort(view: View){
        // A tap on another header sorts it ascending; each further tap on it reverses the order.
        if (view.id != sortedBy) isAscending = true
        sortedBy = view.id
        // For example, a first tap on duration finds sortedBy still set to price, so it sorts
        // ascending and then flips isAscending to false; a second tap on duration then sorts
        // descending.
        val sorting = FilterSortingHandling(SortingBean(mActivity, mAdapterOneWay, null, segmentMultiList,
                view, isAscending, true, iconsIds))
        sorting.sortList()
        // Flipped after sorting so the field always describes the direction of the next tap on the
        // same header.
        isAscending = !isAscending
    }

    /**
     * Builds a new map on every read, looking up the three sort icons under the keys price, depart
     * and duration, and passes them to the sorter.
     */
    private val iconsIds : HashMap<String, ImageView>
        get(){
        val map = HashMap<String, ImageView>()
        map["price"] = findViewById<ImageView>(R.id.icon_price_sort)
        map["depart"] = findViewById<ImageView>(R.id.icon_departure_sort)
        map["duration"] = findViewById<ImageView>(R.id.icon_duration_sort)
        return map
    }

    //****************************************************************
    // Init AdapterOneWay
    //****************************************************************

    override fun initRecyclerData() {
        val handling = MultiFareHandling(mActivity)
        // Only the first journey of the response is listed, which fits a one-way search.
        segmentMultiList = handling.getFilteredList(mFlightResponse?.journeys!![0])
        val comparator = PriceComparator.getInstance(0)
        // Sorting by price here makes the first render match the initial sortedBy and isAscending
        // values.
        Collections.sort(segmentMultiList, comparator)
        mAdapterOneWay = AdapterOneWay(mActivity, segmentMultiList)
        findViewById<RecyclerView>(R.id.rvFlightOneWay).adapter = mAdapterOneWay
        mAdapterOneWay.setOnItemClickListener(object : AdapterOneWay.OnItemClickListener {
            // Does nothing when offline, so no request is built and no screen opens.
            override fun onItemClick(view: View, position: Int) {
                //****************************************************************
                // received selected object from AdapterOneWay, build reprice request
                // and navigate towards FlightReviewActivity
                //****************************************************************
                if (EMTUtils.isNetworkConnected(applicationContext)) {
                    val segmentsItems = ArrayList<SegmentsItem>()
                    // If the adapter returns null for this position, the tap is ignored.
                    if (mAdapterOneWay.getSelectedItem(position) != null) {
                        segmentsItems.add(mAdapterOneWay.getSelectedItem(position)!!)
                        val priceRequestHandling = PriceRequestHandling(mActivity)
                        val intent = Intent(mActivity, FlightReviewActivity::class.java)
                        // The reprice request combines the original search request with a list
                        // holding only the tapped fare.
                        intent.putExtra(
                            "reprice_request", priceRequestHandling.getRequest(
                                mSearchRequest, segmentsItems, false
                            )
                        )
                        startActivity(intent)
                    }
                }
            }
        })
    }


    //****************************************************************
    // Lifecycle
    //****************************************************************

    override fun onDestroy() {
        super.onDestroy()
        // Clears the activity's disposables after super.onDestroy, so pending RxJava subscriptions
        // stop and their callbacks never reach views that are gone. The safe call makes this a
        // no-op when the field is null.
        mCompositeDisposable?.clear()
    }
}
