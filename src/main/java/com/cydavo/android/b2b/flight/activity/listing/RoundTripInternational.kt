/*
 * Shows the results of an international round-trip flight search as one list, re-sorts it by
 * departure, duration or price, and opens the fare review for a tapped row. The search request
 * comes in through the intent. Once a response is in mFlightResponse, initRecyclerData drops
 * single-bond segments from the first journey, sorts the rest by price and builds the adapter.
 * Both the tap handler and sort read that adapter. isAscending and sortedBy carry the sort state
 * from one header tap to the next.
 */
package com.cydavo.android.b2b.flight.activity.listing

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.listener.ClickListener
import com.cydavo.android.b2b.common.listener.RecyclerTouchListener
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.activity.FlightReviewActivity
import com.cydavo.android.b2b.flight.adapter.InternationalRoundTripAdapter
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.beans.JourneysItem
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.sorting.PriceComparator
import com.cydavo.android.b2b.flight.utils.FilterSortingHandling
import com.cydavo.android.b2b.flight.utils.PriceRequestHandling
import com.cydavo.android.b2b.flight.utils.SortingBean

import java.util.Collections

class RoundTripInternational : ParentListingActivity() {
    private val TAG = RoundTripInternational::class.java.name
    // The direction the next tap on sortedBy sorts in; the first render is by price, ascending.
    private var isAscending = false
    private var sortedBy = R.id.layout_price
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "Round Trip"
        mAction = "Round trip international"
        setContentView(R.layout.roundtrip_international)
    }

    override fun initLayout() {
        initRecyclerView(findViewById<RecyclerView>(R.id.rvInternationalList))
        mProgressMessage = resources.getString(R.string.serach_flight_text)
        // INVISIBLE rather than GONE, so the send-email view is hidden but still keeps its space
        // in the layout.
        findViewById<View>(R.id.tvSendEmail).visibility = View.INVISIBLE
    }

    override fun setData() {
        // The extra must be present, since the cast to a non-null type throws on null. The search
        // only starts when the device is online, so the list is not filled here when offline.
        mSearchRequest = intent.getSerializableExtra("flight_search_request") as FlightSearchRequest
        if (EMTUtils.isNetworkConnected(applicationContext))
            getFlightsList()
    }

    override fun setClickListener() {
        findViewById<RecyclerView>(R.id.rvInternationalList).addOnItemTouchListener(RecyclerTouchListener(this, findViewById<RecyclerView>(R.id.rvInternationalList), object : ClickListener {
            override fun onClick(view: View, position: Int) {
                // Offline taps do nothing, and so does a row for which the adapter returns no
                // segment. The review screen gets a reprice request built from the search and a
                // one-element list holding just the chosen segment.
                if (EMTUtils.isNetworkConnected(applicationContext)) {
                    val list = ArrayList<SegmentsItem>()
                    mInternationalRoundTripAdapter.getSelectedItem(position)?.let {
                        list.add(it)
                        val intent = Intent(mActivity, FlightReviewActivity::class.java)
                        intent.putExtra("reprice_request", PriceRequestHandling(mActivity).getRequest(mSearchRequest, list, false))
                        startActivity(intent)
                    }
                }
            }

            override fun onLongClick(view: View?, position: Int) {
                Log.d(TAG, "Long pressed")
            }
        }))

        findViewById<LinearLayout>(R.id.layout_departure).setOnClickListener { v -> sort(v) }
        findViewById<LinearLayout>(R.id.layout_duration).setOnClickListener { v -> sort(v) }
        findViewById<LinearLayout>(R.id.layout_price).setOnClickListener { v -> sort(v) }
    }

    private fun sort(v: View) {
        // Before a response with a journey arrives (still loading, or started offline) there is
        // nothing to sort, and the tap is ignored.
        val segments = mFlightResponse?.journeys?.getOrNull(0)?.segments ?: return
        // A tap on another column sorts it ascending; each further tap on it reverses the order.
        if (v.id != sortedBy) isAscending = true
        sortedBy = v.id
        // The bean always receives a fresh icon map, because iconsIds rebuilds it on each read.
        val bean = SortingBean(mActivity, mInternationalRoundTripAdapter, segments, null, v, isAscending, false, iconsIds)
        FilterSortingHandling(bean).sortList()
        // Flipped after sorting, so it holds the next tap's direction. Example: from false with
        // price current, a price tap sorts descending and sets true. A later duration tap forces
        // true, sorts ascending and leaves false.
        isAscending = !isAscending
    }

    /**
     * Maps the keys price, depart and duration to the arrow icons of the three sort headers,
     * looked up again from the layout on every read.
     */
    private val iconsIds: HashMap<String, ImageView>
        get() {
            val icons = HashMap<String, ImageView>()
            icons["price"] = findViewById<ImageView>(R.id.icon_price_sort)
            icons["depart"] = findViewById<ImageView>(R.id.icon_departure_sort)
            icons["duration"] = findViewById<ImageView>(R.id.icon_duration_sort)
            return icons
        }

    override fun initRecyclerData() {
        if (mFlightResponse != null) {
            val mJourneysList = mFlightResponse?.journeys
            if (mJourneysList != null && mJourneysList.size > 0) {
                //Removing single bond
                removeSingleBonds(mJourneysList)
                // This sets the initial price order before the adapter is built from the whole
                // journeys list. sort() later reorders this same first-journey segment list in
                // place.
                if (mJourneysList[0].segments.size > 0) {
                    Collections.sort(mJourneysList[0].segments, PriceComparator.getInstance(0))
                    mInternationalRoundTripAdapter = InternationalRoundTripAdapter(mActivity, mJourneysList)
                    findViewById<RecyclerView>(R.id.rvInternationalList).adapter = mInternationalRoundTripAdapter
                    return
                }
            }
        }
        // Reached when the response is null, has no journeys, or has no segment left once the
        // single-bond ones are removed.
        showNoResultFound()
    }

    //Removing single bond
    private fun removeSingleBonds(mJourneysList: List<JourneysItem>) {
        // Only the first journey is filtered, and its segments list must support removal through
        // the iterator. A segment whose bonds is null is kept, since null never equals 1. So is a
        // segment with two or more bonds.
        val iterator = mJourneysList[0].segments.iterator()
        while (iterator.hasNext()) {
            val segmentsItem = iterator.next()
            if (segmentsItem.bonds?.size == 1) {
                iterator.remove()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears whatever mCompositeDisposable holds once the activity is destroyed, after the
        // parent's own teardown.
        mCompositeDisposable?.clear()
    }

}
