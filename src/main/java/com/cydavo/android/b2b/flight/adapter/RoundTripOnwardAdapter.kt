/*
 * Shows the onward segments of the first journey as a selectable round-trip list and filters them
 * by departure time slot, stop count, airline and refundability. The shown list is
 * journeysBean[0].segments, while tempList keeps the segments it held at construction so every
 * filter starts from the full set and resetFilter can restore it. Selection lives in two places
 * that are kept in step: the journey's selectedSegment and each segment's mIsSelected flag, which
 * bind reads to colour the row. After a filter or reset the first row is selected and the hosting
 * activity is told to refresh the fare and show or hide its "no result" state.
 */
package com.cydavo.android.b2b.flight.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.flight.activity.listing.FlightRoundTripActivity
import com.cydavo.android.b2b.flight.activity.listing.ParentListingActivity
import com.cydavo.android.b2b.flight.beans.BondsItem
import com.cydavo.android.b2b.flight.beans.FilteringModel
import com.cydavo.android.b2b.flight.beans.JourneysItem
import com.cydavo.android.b2b.flight.beans.SegmentsItem
import com.cydavo.android.b2b.flight.filter.FlightFilterHelper
import com.cydavo.android.b2b.flight.utils.FlightList
import com.cydavo.android.b2b.flight.utils.MultiFareHandling

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * The adapter assumes journeysBean holds at least one journey, since the count, bind, selection
 * and filter code all index element 0. The activity is later cast to both ParentListingActivity
 * and FlightRoundTripActivity, so it must be an instance of both or those casts throw
 * ClassCastException.
 */
class RoundTripOnwardAdapter(val activity: BaseActivity,private val journeysBean: List<JourneysItem>):RecyclerView.Adapter<RoundTripOnwardAdapter.ViewHolder>() {

    // unfiltered copy of the onward segments, used to restore and re-filter
    var tempList:ArrayList<SegmentsItem> = ArrayList()
    /**
     * Read only inside bind and passed on to MultiFareHandling, so after changing either flag the
     * rows show the new fare mode only once they are bound again, for example after
     * notifyDataSetChanged.
     */
    var isDiscountedSelected:Boolean = false
    var isNetFareSelected:Boolean = false

    /**
     * Takes the snapshot once. Later filters clear and refill the shown list but never touch
     * tempList, so the original set survives any number of filters.
     */
    init {
        if(journeysBean.isNotEmpty()){
            tempList.addAll(journeysBean[0].segments)
        }

    }

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        return ViewHolder(
            activity,
            LayoutInflater.from(parent.context).inflate(
            R.layout.flight_round_trip_list_item,
            parent,
            false
        ))
    }

    override fun getItemCount(): Int {
        return journeysBean[0].segments.size
    }

    /**
     * The bonds of a segment must be non-null here, because the !! throws otherwise.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        holder.bind(
            journeysBean[0].segments[position],
            journeysBean[0].segments[position].bonds!!
        )
    }
    /**
     * Moves the selection to the given row and returns it. The old selection's flag is cleared
     * first, so only one row is highlighted. The whole list is then refreshed so that both the old
     * and the new row are redrawn. A position past the end returns null and leaves the current
     * selection as it was.
     */
    fun getSelectedItem(position: Int):SegmentsItem?{
        return if(position < journeysBean[0].segments.size){
            if(journeysBean[0].selectedSegment != null){
                journeysBean[0].selectedSegment!!.mIsSelected = false
            }
            journeysBean[0].segments[position].mIsSelected = true
            journeysBean[0].selectedSegment = journeysBean[0].segments[position]
            notifyDataSetChanged()
            journeysBean[0].selectedSegment
        }else
            null

    }

    /**
     * Restores the unfiltered snapshot and selects its first segment. tempList must not be empty,
     * or indexing segments[0] throws.
     */
    fun resetFilter(){
        journeysBean[0].segments.clear()
        journeysBean[0].segments.addAll(tempList)
        // The segment objects are shared with tempList, so flags left over from an earlier
        // selection would otherwise still mark extra rows.
        resetSelection()
        journeysBean[0].segments[0].mIsSelected = true
        journeysBean[0].selectedSegment = journeysBean[0].segments[0]
        notifyDataSetChanged()
        (activity as ParentListingActivity).resultNotFound(false)
        (activity as FlightRoundTripActivity).refreshFare()

    }
    /**
     * The current selection. It is null after a filter that matched nothing, until a new selection
     * or a reset.
     */
    val item:SegmentsItem? get(){
        return journeysBean[0].selectedSegment
    }
    /**
     * Filters tempList into a new list on a background thread. The shown list takes it over on the
     * UI thread, where selection and the "no result" state are settled. The steps run in a fixed
     * order: time slots, then stops and airline, then refundability.
     */
    fun performFilter(filteringOptions:FilteringModel){

        doAsync {
            val filteredList = ArrayList<SegmentsItem>()

            // Stays null when no time slot is chosen. The fallback check below uses this to tell
            // "no time filter" apart from "time filter chose nothing".
            var timeList: List<SegmentsItem>? = null
            if (filteringOptions.onwardDepartureList.size > 0) {
                timeList = getTimeFilteredFlights(filteringOptions)
                timeList.forEach {
                    // With both stop and airline filters set, a segment must match both. With only
                    // one set, the branch for that one decides. Only the first bond's legs are
                    // checked.
                    if (filteringOptions.numberOfStops != -1 && filteringOptions.airList.size > 0) {
                        // Stops are legs minus one, so 2 legs mean 1 stop. The airline must be
                        // one of the selected ones.
                        if (it.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops && filteringOptions.airList
                                .contains(it.bonds!![0].legs!![0].airlineName)
                        ) {
                            filteredList.add(it)
                        }
                    } else if (it.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                        filteredList.add(it)
                    } else if (filteringOptions.airList
                            .contains(it.bonds!![0].legs!![0].airlineName)
                    ) {
                        filteredList.add(it)
                    }
                }
            } else {

                // With no time slot chosen, the same stop and airline rules run over the whole
                // snapshot instead of the time-filtered list.
                tempList.forEach {
                    if (filteringOptions.numberOfStops != -1 && filteringOptions.airList.size > 0) {
                        if (it.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops && filteringOptions.airList
                                .contains(it.bonds!![0].legs!![0].airlineName)
                        ) {
                            filteredList.add(it)
                        }
                    } else if (it.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                        filteredList.add(it)
                    } else if (filteringOptions.airList
                            .contains(it.bonds!![0].legs!![0].airlineName)
                    ) {
                        filteredList.add(it)
                    }


                }

            }

            // With no stop or airline filter set, the loop above keeps nothing and the
            // time-filtered list is shown as it is; a stop or airline filter with no match leaves
            // the list empty.
            if (filteredList.size == 0 && timeList != null && timeList.size > 0 &&
                filteringOptions.numberOfStops == -1 && filteringOptions.airList.size <= 0) {
                filteredList.addAll(timeList)
            }

            // refundable follows filterRefundable below: -1 means no filter, 0 keeps refundable
            // fares and 1 keeps non-refundable ones. When the earlier steps left nothing and no
            // stop or airline filter is set, it is applied to the whole snapshot instead.
            if (filteringOptions.refundable > -1) {
                // Example: three segments survive the earlier steps and two of them have a
                // refundable first fare. With refundable 0 the list is cut to those two.
                if (filteredList.size > 0) {
                    val refundable =
                        filterRefundable(
                            filteredList,
                            filteringOptions
                        )
                    filteredList.clear()
                    filteredList.addAll(refundable)

                }else if (filteringOptions.numberOfStops == -1 && filteringOptions.airList.size <= 0) {
                    filteredList.addAll(filterRefundable(tempList, filteringOptions))
                }

            }

            // The shown list is changed only in this UI-thread block, so the RecyclerView never
            // sees it half rebuilt by the background work.
            uiThread {
                // Flags are cleared before the list is emptied because the same segment objects
                // sit in tempList and may come back in this or a later result.
                if (journeysBean[0].segments.size > 0) {
                    resetSelection()
                    if (journeysBean[0].selectedSegment != null) {
                        journeysBean[0].selectedSegment!!.mIsSelected = false
                    }
                    journeysBean[0].segments.clear()
                    journeysBean[0].selectedSegment = null
                }
                // filteredList is built from tempList, not from the shown list, so filters never
                // stack on top of one another.
                journeysBean[0].segments.addAll(filteredList)
                // The fare is refreshed only when something is left to select. An empty result
                // leaves selectedSegment null and only raises the "no result" state below.
                if (journeysBean[0].segments.size > 0) {
                    journeysBean[0].segments[0].mIsSelected = true
                    journeysBean[0].selectedSegment = journeysBean[0].segments[0]
                    (activity as FlightRoundTripActivity).refreshFare()
                }

                notifyDataSetChanged()
                (activity as ParentListingActivity).resultNotFound(journeysBean[0].segments.size == 0)
            }
        }


    }

    /**
     * Clears the highlight on every shown segment without touching selectedSegment. Callers then
     * set or clear that field themselves.
     */
    private fun resetSelection(){
        journeysBean[0].segments.forEach {
            it.mIsSelected = false
        }
    }
    /**
     * This activity is the one the adapter passes in onCreateViewHolder and is used for colours
     * and for the two view helpers.
     */
    inner class ViewHolder(val activity: BaseActivity,val view: View):RecyclerView.ViewHolder(view){

        /**
         * Rows are recycled, so the background is set in both branches. Without that, a reused row
         * could keep the selected colour of the segment it showed before.
         */
        fun bind(segmentsItem: SegmentsItem,bond:List<BondsItem>){
            if(segmentsItem.mIsSelected){
                itemView.setBackgroundColor(ContextCompat.getColor(activity,R.color.roundtrip_item_selected))
            }else{
                itemView.setBackgroundColor(ContextCompat.getColor(activity,R.color.white))
            }

            // New helper objects are made on every bind. The discount and net-fare flags are read
            // from the adapter at this moment.
            val multiFareHandling = MultiFareHandling(activity)
            multiFareHandling.setMultiFareView(segmentsItem,itemView,isDiscountedSelected,isNetFareSelected)
            val flightList = FlightList(activity)
            flightList.bindItems(segmentsItem,bond,itemView)

        }
    }

    /**
     * Returns a new list and leaves segmentList unchanged. A refundable value of -1, or any value
     * other than 0 or 1, gives an empty list.
     */
    private fun filterRefundable(
        segmentList: List<SegmentsItem>,
        filteringOptions: FilteringModel
    ): List<SegmentsItem> {
        val list = ArrayList<SegmentsItem>()
        if (filteringOptions.refundable > -1) {
            if (filteringOptions.refundable == 0) {
                segmentList.forEach {
                    // Only the first passenger fare decides. paxFares must be non-null, and must
                    // have at least one entry, or the call throws.
                    if (it.fare.paxFares!![0].refundable) {
                        list.add(it)
                    }
                }
            } else if (filteringOptions.refundable == 1) {
                segmentList.forEach {
                    if (!it.fare.paxFares!![0].refundable) {
                        list.add(it)
                    }
                }
            }

        }

        return list
    }

    // keeps the segments whose first departure falls inside any of the selected time slots
    private fun getTimeFilteredFlights(filteringOptions: FilteringModel): List<SegmentsItem> {
        // Each slot is treated as an open interval. A segment is kept when its first leg departs
        // strictly after the slot's minTime and strictly before its maxTime, and being inside any
        // one slot is enough. Example: with a single slot from 06:00 to 12:00, a 10:30 departure
        // is kept, while one at exactly 06:00 is not, because it is not after the minimum.
        val list = ArrayList<SegmentsItem>()
        // The cases cover one to four slots. Any other size matches no branch and returns an empty
        // list.
        when (filteringOptions.onwardDepartureList.size) {

            1 -> {

                tempList.forEach {

                    // A segment whose times fail to parse, or whose helper returns null, throws
                    // inside this try. The error is printed and that segment is left out, while
                    // the rest are still checked.
                    try {
                        if (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[0].minTime
                                )!!
                            )
                            && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[0].maxTime
                                )!!
                            )
                        ) {
                            list.add(it)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Two slots: the segment is kept if it falls inside either one.
            2 -> {
                tempList.forEach {

                    try {
                        if (
                            (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[0].minTime
                                )!!
                            )
                                    && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[0].maxTime
                                )!!
                            ))
                            ||

                            (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[1].minTime
                                )!!
                            )
                                    && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[1].maxTime
                                )!!
                            ))


                        ) {

                            list.add(it)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            // Three slots: the same test as above, joined with OR across slots 0 to 2.
            3 -> {
                tempList.forEach {

                    try {
                        if (
                            (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[0].minTime
                                )!!
                            )
                                    && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[0].maxTime
                                )!!
                            ))


                            || (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[1].minTime
                                )!!
                            )
                                    && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[1].maxTime
                                )!!
                            ))
                            || (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[2].minTime
                                )!!
                            )
                                    && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[2].maxTime
                                )!!
                            ))


                        ) {

                            list.add(it)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            }
            // Four slots: the same test, joined with OR across slots 0 to 3.
            4 -> {
                tempList.forEach {

                    try {
                        if (
                            (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[0].minTime
                                )!!
                            )
                                    && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[0].maxTime
                                )!!
                            ))


                            || (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[1].minTime
                                )!!
                            )
                                    && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[1].maxTime
                                )!!
                            ))
                            || (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[2].minTime
                                )!!
                            )
                                    && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[2].maxTime
                                )!!
                            ))
                            || (FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[3].minTime
                                )!!
                            )
                                    && FlightFilterHelper.getFlightTime(it.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[3].maxTime
                                )!!
                            ))


                        ) {

                            list.add(it)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }
            }


        }
        // The order follows tempList, so filtered results keep the original sort order.
        return list
    }


}
