/*
 * Shows one-way flight results in a RecyclerView, where each row is a list of fares (SegmentsItem)
 * and the fare at index 0 is the one displayed. tempList is a snapshot taken at construction and
 * segmentList is the list on screen. performFilter rebuilds segmentList from tempList off the UI
 * thread by time slot, stop count, airline and refundability, and resetFilter copies the snapshot
 * back. Each ViewHolder keeps checkbox state in selectedFlights and offers the row's other fares
 * in a nested list. Tapping one of those fares swaps it into index 0. Booking-button and header
 * taps go to the OnItemClickListener with the row position.
 */
package com.cydavo.android.b2b.flight.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.flight.activity.listing.ParentListingActivity
import com.cydavo.android.b2b.flight.beans.FilteringModel
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.filter.FlightFilterHelper
import com.cydavo.android.b2b.flight.utils.FlightList
import com.cydavo.android.b2b.flight.utils.MultiFareHandling

import java.util.Collections

import net.cachapa.expandablelayout.ExpandableLayout

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The activity must be a BaseActivity for binding and a ParentListingActivity for filtering, or
 * the casts below throw. segmentList is the caller's own list object, so clearing and refilling it
 * also changes the list the caller holds.
 */
class AdapterOneWay internal constructor(
    val activity: Activity,
    var segmentList: MutableList<MutableList<SegmentsItem>>) :
    RecyclerView.Adapter<AdapterOneWay.ViewHolder>() {



    /**
     * These flags are only read in bind and passed to MultiFareHandling, so a change shows only
     * after the rows are rebound, for example with notifyDataSetChanged.
     */
    var isDiscountedSelected = false
    var isNetFareSelected = false

    /**
     * When this is null, header and booking-button taps do nothing.
     */
    internal var onItemClickListener: OnItemClickListener? = null
    /**
     * In the code shown, this only changes when a fare swap sets it to false.
     */
    var isInitialLoad = true
    /**
     * Every filter reads from this full list, never from segmentList, so a new filter replaces the
     * last one instead of narrowing it further. It holds the same inner fare lists as segmentList,
     * not copies of them.
     */
    var tempList = arrayListOf<MutableList<SegmentsItem>>()
    /**
     * Holds the index-0 fare of each checked row, added and removed by the checkbox listener in
     * bind.
     */
    var selectedFlights = arrayListOf<SegmentsItem>()

    /**
     * The snapshot is taken only once. If segmentList is later reassigned or refilled from
     * outside, tempList still holds the rows from construction.
     */
    init {
        if (this.segmentList.isNotEmpty()) {
            this.tempList.addAll(this.segmentList)
        }
    }

    /**
     * Every row uses the same layout, and the holder gets the activity cast to BaseActivity.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            activity as BaseActivity, LayoutInflater.from(parent.context)
                .inflate(R.layout.flight_one_way_list_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return segmentList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(segmentList[position])
    }

    /**
     * Returns the live selectedFlights list itself, so later checkbox changes show up in any
     * reference a caller keeps.
     */
    val flightsToSendMail: ArrayList<SegmentsItem> get() {
        return selectedFlights
    }

    /**
     * Returns the displayed fare of the row, or null when pos is at or past the end. A negative
     * pos (such as -1 from a stale adapter position) or an empty row throws inside the try and
     * also yields null. For example, with 3 rows, pos 3 gives null.
     */
    fun getSelectedItem(pos: Int): SegmentsItem? {
        var segmentsItem: SegmentsItem? = null
        try {
            segmentsItem = if (pos < segmentList.size) segmentList[pos][0] else null
        } catch (e: Exception) {
            segmentsItem = null
        }

        return segmentsItem
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Runs on the calling thread, unlike performFilter, and always clears the no-result state
     * because the full list is shown again.
     */
    fun resetFilter() {
        segmentList.clear()
        segmentList.addAll(tempList)
        this.notifyDataSetChanged()
        (activity as ParentListingActivity).resultNotFound(false)
    }

    /**
     * Filters tempList into a new list on a background thread. segmentList takes it over on the UI
     * thread, where the RecyclerView reads it, followed by the refresh and the no-result flag.
     */
    fun performFilter(filteringOptions: FilteringModel) {
        // filteredList exists only on the background thread. segmentList is touched only inside
        // uiThread, so the RecyclerView never reads a list while it is being changed.
        doAsync {
            val filteredList = arrayListOf<MutableList<SegmentsItem>>()


                // Time slots were chosen, so the stop and airline checks run only on flights that
                // first pass the time filter.
                if (filteringOptions.onwardDepartureList.size > 0) {
                    val filteredTime = getTimeFilteredFlights(filteringOptions);
                    /*Filter the time-matched flights by stops and airline*/
                    filteredTime.forEach { segments ->
                        when {
                            // With no stop filter (-1) or no airline, a flight is kept if either
                            // its stop count or its airline matches. Stops are legs minus one, so
                            // 2 legs means 1 stop. The airline must be one of the selected ones.
                            filteringOptions.numberOfStops == -1 || filteringOptions.airList.size <= 0 -> {
                                // With numberOfStops -1, a flight passes only through the airline
                                // check. With an empty airList, contains is always false, so only
                                // the stop count can pass it. Example: numberOfStops 1 and an
                                // empty airList keep a 2-leg flight and drop a 3-leg one.
                                if (segments[0].bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                                    filteredList.add(segments)
                                } else if (filteringOptions.airList
                                        .contains(segments[0].bonds!![0].legs!![0].airlineName)
                                ) {
                                    filteredList.add(segments)
                                }
                            }
                            // Reached only when both a stop count and an airline list are set, so
                            // a flight must match both. Flights that match no branch are simply
                            // not added.
                            segments[0].bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops -> {
                                if (filteringOptions.airList
                                        .contains(segments[0].bonds!![0].legs!![0].airlineName)
                                ) {
                                    filteredList.add(segments)
                                }

                            }
                        }
                    }
                    // A stop or airline filter is active here. If nothing matched, filteredTime is
                    // cleared so the fallback below cannot show the flights that matched only the
                    // time filter, and the result stays empty. If flights matched and a refund
                    // filter is set, that filter is applied and filteredTime is cleared so the
                    // fallback is skipped.
                    if (filteringOptions.numberOfStops > -1 || filteringOptions.airList.size > 0) {
                        if (filteredList.size == 0) {
                            filteredTime.clear()
                        } else if (filteringOptions.refundable > -1) {
                            filteredTime.clear()
                            val refundableList = filterRefundable(filteredList, filteringOptions)
                            filteredList.clear()
                            filteredList.addAll(refundableList)
                        }

                    }
                    // Fallback used when no stop or airline filter produced rows: every
                    // time-matched flight is kept. Example: 3 flights in the slots and no other
                    // filter gives those 3, then narrows them by refundability if that filter is
                    // set.
                    if (filteredTime.size > 0 && filteredList.size == 0) {
                        filteredList.addAll(filteredTime)
                        if (filteringOptions.refundable > -1) {
                            val refundableList = filterRefundable(filteredList, filteringOptions)
                            filteredList.clear()
                            filteredList.addAll(refundableList)
                        }
                    }

                } else {
                    /*No departure time selected: filter all flights by stops and airline*/
                tempList.forEach { segments ->
                    when {
                        // Same stop and airline rules as the time-slot branch, applied here to
                        // every flight in tempList.
                        filteringOptions.numberOfStops == -1 || filteringOptions.airList.size <= 0 -> {
                            if (segments[0].bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                                filteredList.add(segments)
                            } else if (filteringOptions.airList
                                    .contains(segments[0].bonds!![0].legs!![0].airlineName)
                            ) {
                                filteredList.add(segments)
                            }
                        }
                        // As above, both a stop count and an airline list are set, and a flight
                        // needs to match both.
                        segments[0].bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops -> {
                            if (filteringOptions.airList
                                    .contains(segments[0].bonds!![0].legs!![0].airlineName)
                            ) {
                                filteredList.add(segments)
                            }

                        }
                    }
                }
                    // If neither a stop nor an airline filter is set, the refund filter runs over
                    // all flights; a stop or airline filter with no match leaves the list empty.
                    if (filteringOptions.refundable > -1) {
                        if (filteredList.size > 0) {
                            val refundableList = filterRefundable(filteredList, filteringOptions)
                            filteredList.clear()
                            filteredList.addAll(refundableList)
                        } else if (filteringOptions.numberOfStops == -1 && filteringOptions.airList.size <= 0) {
                            filteredList.addAll(filterRefundable(tempList, filteringOptions))
                        }
                    }

                }

            // The list swap, the refresh and the no-result flag run together on the UI thread. A
            // result of zero rows tells ParentListingActivity that nothing was found.
            uiThread {
                segmentList.clear()
                segmentList.addAll(filteredList)
                notifyDataSetChanged()
                (activity as ParentListingActivity).resultNotFound(segmentList.size==0)

            }


        }

    }

    /**
     * Judges each row by the first passenger fare of its displayed fare. refundable 0 keeps
     * refundable rows and 1 keeps non-refundable rows. Any other value, including -1, returns an
     * empty list, so callers only call it when the value is above -1. It builds a new list and
     * does not change the input.
     */
    private fun filterRefundable(
        segmentList: List<MutableList<SegmentsItem>>,
        filteringOptions: FilteringModel
    ): MutableList<MutableList<SegmentsItem>> {
        val resultList = arrayListOf<MutableList<SegmentsItem>>()
        if (filteringOptions.refundable > -1) {
            if (filteringOptions.refundable == 0) {
                segmentList.forEach {
                    if (it[0].fare.paxFares!![0].refundable) {
                        resultList.add(it)
                    }
                }

            } else if (filteringOptions.refundable == 1) {
                segmentList.forEach {
                    if (!it[0].fare.paxFares!![0].refundable) {
                        resultList.add(it)
                    }

                }
            }
        }
        return resultList
    }

    /*Keeps the flights whose first departure falls inside any of the selected time slots*/
    private fun getTimeFilteredFlights(filteringOptions: FilteringModel): MutableList<MutableList<SegmentsItem>> {
        // Uses the first leg's departure of each row's displayed fare. The comparison is strict
        // after the minimum and before the maximum, so a departure exactly at a slot boundary is
        // not kept. A row that throws (a null parse result hit by !!, or a missing bond or leg) is
        // logged and skipped. Only 1 to 4 slots are handled; any other count returns an empty
        // list.
        var filteredTimeList = arrayListOf<MutableList<SegmentsItem>>()
        when (filteringOptions.onwardDepartureList.size) {
            // One slot: the departure must fall inside slot 0.
            1 -> {
                tempList.forEach{
                    try {
                        if (FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[0].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[0].maxTime
                                    )!!
                                )
                        )
                            filteredTimeList.add(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Two slots: the departure must fall inside slot 0 or slot 1.
            2 -> {
                tempList.forEach{
                    try {
                        if ((FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[0].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[0].maxTime
                                    )!!
                                ))
                            || (FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[1].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[1].maxTime
                                    )!!
                                ))
                        )
                            filteredTimeList.add(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            // Three slots: any of slots 0 to 2 is enough.
            3 -> {
                tempList.forEach{
                    try {
                        if ((FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[0].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[0].maxTime
                                    )!!
                                ))
                            || (FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[1].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[1].maxTime
                                    )!!
                                ))
                            || (FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[2].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[2].maxTime
                                    )!!
                                ))

                        )
                            filteredTimeList.add(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            // Four slots: any of slots 0 to 3 is enough.
            4 -> {
                tempList.forEach{
                    try {
                        if ((FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[0].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[0].maxTime
                                    )!!
                                ))
                            || (FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[1].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[1].maxTime
                                    )!!
                                ))
                            || (FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[2].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[2].maxTime
                                    )!!
                                ))
                            || (FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .after(
                                    FlightFilterHelper.getMinTime(
                                        filteringOptions.onwardDepartureList[3].minTime
                                    )!!
                                ) && FlightFilterHelper.getFlightTime(it[0].bonds!![0].legs!![0].departureTime)!!
                                .before(
                                    FlightFilterHelper.getMaxTime(
                                        filteringOptions.onwardDepartureList[3].maxTime
                                    )!!
                                ))
                        )
                            filteredTimeList.add(it)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
        return filteredTimeList
    }

    /**
     * An inner class, so its handlers can reach segmentList, selectedFlights, the price flags and
     * the adapter's listener.
     */
    inner class ViewHolder(val activity: BaseActivity, val view: View) :
        RecyclerView.ViewHolder(view), View.OnClickListener {

        private val chkFlight: CheckBox = itemView.findViewById(R.id.chkFlight)
        private val topLayout: LinearLayout = itemView.findViewById(R.id.top_layout)
        private val layoutFares: ExpandableLayout = itemView.findViewById(R.id.layout_fares)
        private val tvMore: TextView = itemView.findViewById(R.id.tvMore)
        private val rvFares: RecyclerView = itemView.findViewById(R.id.rvFares)
        private val btnPaymentBooking: Button = itemView.findViewById(R.id.btn_payment_booking)
        /**
         * The checked-change listener is removed before isChecked is set. Without this, a recycled
         * holder's old listener would fire for the new row and add or remove the wrong fare in
         * selectedFlights.
         */
        fun bind(fares: MutableList<SegmentsItem>) {
            chkFlight.visibility = View.VISIBLE;
            chkFlight.setOnCheckedChangeListener(null)
            chkFlight.isChecked = fares[0].mIsSelected

            chkFlight.setOnCheckedChangeListener { buttonView, isChecked ->
                if (isChecked) {
                    selectedFlights.add(fares[0])
                } else {
                    selectedFlights.remove(fares[0])
                }
                // Storing the state on the fare lets the check mark come back when the row is
                // rebound after recycling or a filter.
                fares[0].mIsSelected = isChecked
            }
            topLayout.setOnClickListener(this)
            // Toggles the fare list open or closed and flips the arrow icon to match the new
            // state.
            tvMore.setOnClickListener {
                layoutFares.isExpanded = !layoutFares.isExpanded
                if (layoutFares.isExpanded)
                    tvMore.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.arrowtop,
                        0
                    )
                else
                    tvMore.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        R.mipmap.arrowdown,
                        0
                    )
            }

            // Example: a row with 3 fares shows "2 more fare". A single-fare row is collapsed so a
            // recycled holder does not keep the fare list open from a previous row.
            if (fares.size > 1) {
                tvMore.visibility = View.VISIBLE
                tvMore.text = "${fares.size - 1} more fare"
            } else {
                tvMore.visibility = View.GONE
                layoutFares.isExpanded = false
            }
            // The tag holds the row position at bind time, and the nested fare click reads it to
            // find which row's fares to reorder.
            tvMore.tag = adapterPosition
            MultiFareHandling(activity).setMultiFareView(
                fares[0],
                itemView,
                isDiscountedSelected,
                isNetFareSelected
            )

            activity.initRecyclerView(rvFares)
            // A new nested adapter is built on every bind, over the full fare list of the row,
            // including the fare already displayed.
            val adapterOneWayFare = AdapterOneWayFare(activity, fares)
            rvFares.adapter = adapterOneWayFare
            adapterOneWayFare.setOnItemClickListener(object : AdapterOneWayFare.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val tag = Integer.parseInt(tvMore.tag.toString())
                    // Moves the tapped fare to index 0 so it becomes the displayed fare, then
                    // rebinds the row. Example: tapping position 2 in [A, B, C] gives [C, B, A].
                    // Because tempList shares this inner list, the choice stays after filtering or
                    // resetFilter.
                    Collections.swap(segmentList[tag], 0, position)
                    isInitialLoad = false
                    notifyItemChanged(tag)
                }
            })
            // Passes the whole item view, not the button, together with the row's current adapter
            // position.
            btnPaymentBooking.setOnClickListener{
                if (onItemClickListener!=null ) {
                    onItemClickListener?.onItemClick(
                        view,
                        adapterPosition
                    )
                }
            }
            // Fills in the flight details from the displayed fare's bonds. bonds must not be null,
            // or !! throws while binding.
            FlightList(activity)
                .bindItems(fares[0], fares[0].bonds!!, itemView)
        }

        /**
         * Set as the click handler for topLayout only, so v is that header layout.
         */
        override fun onClick(v: View) {
            if (onItemClickListener != null)
                onItemClickListener?.onItemClick(v, adapterPosition)
        }
    }

    /**
     * position comes from adapterPosition, which RecyclerView reports as -1 when the row is no
     * longer in the adapter. getSelectedItem turns that into null.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
