/*
 * Shows the segments of the first journey of an international round trip in a RecyclerView, and
 * filters them by departure time, stop count, airline and refundability. The constructor copies
 * those segments into tempList, which stays the unfiltered source. performFilter builds a new list
 * from tempList off the UI thread. On the main thread it then swaps that list into
 * journeysBean[0].segments, the list that getItemCount and onBindViewHolder read, and resetFilter
 * copies tempList back into it. Each row is drawn by FlightList and MultiFareHandling, and both
 * filter paths report empty or non-empty results to the activity, which they cast to
 * ParentListingActivity.
 */
package com.cydavo.android.b2b.flight.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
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

class InternationalRoundTripAdapter(
    private val activity: BaseActivity,
    private val journeysBean: List<JourneysItem>
) : RecyclerView.Adapter<InternationalRoundTripAdapter.ViewHolder>() {
    /**
     * Unfiltered copy of journeysBean[0].segments taken at construction. It has to be a separate
     * list because performFilter and resetFilter clear journeysBean[0].segments in place. Since
     * every filter starts again from this copy, a new filter replaces the previous one rather than
     * narrowing it.
     */
    var tempList: ArrayList<SegmentsItem>

    /**
     * These two fare flags are read only inside bind and passed to MultiFareHandling, so changing
     * them alters rows only when those rows are bound again.
     */
    var isDiscountedSelected: Boolean = false
    var isNetFareSelected: Boolean = false
    init {
        // This list must exist before any filter or reset runs. With no journeys it stays empty.
        tempList = ArrayList()
        if(journeysBean.isNotEmpty())
            tempList.addAll(journeysBean[0].segments)
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            activity,
            LayoutInflater.from(parent.context).inflate(
                R.layout.flight_international_list_item,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // Counts the current, possibly filtered, contents of the first journey's segments, so the
        // count follows whatever performFilter or resetFilter last put there.
        return journeysBean[0].segments.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val segmentsItem = journeysBean[0].segments[position]
        // Each bound segment must have non-null bonds, otherwise the !! throws here.
        val bondsItems = journeysBean[0].segments[position].bonds!!
        holder.bind(segmentsItem, bondsItems)

    }

    inner class ViewHolder(val activity: BaseActivity, val view: View) :
        RecyclerView.ViewHolder(view) {

        /**
         * Only a segment with more than one bond is drawn. For one with a single bond the row view
         * is set to GONE, yet it still holds its adapter position and counts in getItemCount.
         */
        fun bind(segmentsItem: SegmentsItem, bond: List<BondsItem>) {

            if (bond.size > 1) {
                val flightList = FlightList(activity)
                // FlightList fills itemView from the segment and its bonds, and MultiFareHandling
                // then sets the fare part of the same view using the two adapter flags.
                flightList.bindInternational(segmentsItem, bond, itemView)

                val multiFareHandling = MultiFareHandling(activity)
                multiFareHandling.setMultiFareView(
                    segmentsItem,
                    itemView,
                    isDiscountedSelected,
                    isNetFareSelected)

                // Visibility is set on both branches because holders are recycled. A view hidden
                // for a single-bond segment must be shown again when it is reused for a multi-bond
                // one.
                view.visibility = View.VISIBLE;
            } else {
                view.visibility = View.GONE;
                Log.e("only one bond: ", "international trip")
            }
        }
    }

    /**
     * Looks up a position in the current, filtered segments. A position at or past the end returns
     * null rather than throwing.
     */
    fun getSelectedItem(position: Int): SegmentsItem? {
        return if (position < journeysBean[0].segments.size) {
            return journeysBean[0].segments[position]
        } else {
            null
        }
    }

    fun getActivity(): BaseActivity {
        return activity;
    }

    fun resetFilter() {

        // Refills the same list object the RecyclerView reads, from tempList, then refreshes every
        // row and tells the activity results exist again.
        journeysBean[0].segments.clear()
        journeysBean[0].segments.addAll(tempList)

        notifyDataSetChanged()

        (activity as ParentListingActivity).resultNotFound(false)
    }


    /**
     * Filter values as read here: an empty onwardDepartureList means no time filter, numberOfStops
     * -1 means no stop filter, an empty airList means no airline filter, and refundable -1 means
     * no refundability filter. The stop count of a flight is the leg count of its first bond minus
     * one, so three legs means two stops. The airline tested is that of the first leg of the first
     * bond.
     */
    fun performFilter(filteringOptions: FilteringModel) {

        // Filtering runs off the UI thread into a new list. journeysBean[0].segments, which the
        // RecyclerView reads, takes it over only in uiThread below.
        doAsync {
            val filteredList = ArrayList<SegmentsItem>()

            if (filteringOptions.onwardDepartureList.size > 0) {
                val filteredTimeFlights = getTimeFilteredFlights(filteringOptions)

                for (flight in filteredTimeFlights) {

                    // With both stops and airline set, a flight must match both. Otherwise a match
                    // on either one is enough. With only stops set, the airline test against an
                    // empty airList adds nothing, and with only an airline set, the airline test
                    // decides.
                    if (filteringOptions.numberOfStops != -1 && filteringOptions.airList.size > 0) {

                        if (flight.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                            if (filteringOptions.airList.contains(flight.bonds!![0].legs!![0].airlineName)) {
                                filteredList.add(flight)
                            }
                        }

                    } else {
                        if (flight.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                            filteredList.add(flight)
                        } else {
                            if (filteringOptions.airList.contains(flight.bonds!![0].legs!![0].airlineName)) {
                                filteredList.add(flight)
                            }
                        }
                    }


                }

                // With stops or airline set but nothing matching, the time list is cleared so the
                // time-only fallback below cannot bring back flights that failed those filters,
                // and the result stays empty. For example, a morning window with two stops and no
                // two-stop morning flights gives no rows.
                if (filteringOptions.numberOfStops > -1 || filteringOptions.airList.size > 0) {
                    if (filteredList.size == 0) {
                        filteredTimeFlights.clear()
                    } else if (filteringOptions.refundable > -1) {
                        filteredTimeFlights.clear()

                        // filterRefundable returns a new list, so it has to run before filteredList
                        // is cleared. Clearing first would filter an empty list.
                        val refundableFlights = filterRefundable(filteredList, filteringOptions)
                        filteredList.clear()
                        filteredList.addAll(refundableFlights)
                    }
                }

                // This covers the time-only case. When neither stops nor airline is set, the loop
                // above keeps nothing, so the time-filtered flights become the result.
                if (filteredTimeFlights.size > 0 && filteredList.size == 0) {
                    filteredList.addAll(filteredTimeFlights)
                    // After the time-only fallback, refundability is applied to that result as
                    // well.
                    if (filteringOptions.refundable > -1) {
                        val refundableFlights = filterRefundable(filteredList, filteringOptions)
                        filteredList.clear()
                        filteredList.addAll(refundableFlights)
                    }
                }
            } else {
                //only airline and stops
                for (flight in tempList) {
                    // Same stops and airline rules as in the time branch above, but applied to
                    // every flight in tempList because no time window is set.
                    if (filteringOptions.numberOfStops != -1 && filteringOptions.airList.size > 0) {
                        if (flight.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {

                            if (filteringOptions.airList.contains(flight.bonds!![0].legs!![0].airlineName)) {
                                filteredList.add(flight)
                            }

                        }

                    } else {
                        if (flight.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                            filteredList.add(flight)
                        } else {

                            if (filteringOptions.airList.contains(flight.bonds!![0].legs!![0].airlineName)) {
                                filteredList.add(flight)
                            }

                        }
                    }

                }


                // If the stop/airline pass produced nothing because no such filter was set, the
                // refundable filter runs over the full tempList instead.
                if (filteringOptions.refundable > -1) {

                    // A non-empty stops/airline result is narrowed in place.
                    if (filteredList.size > 0) {
                        val refundableFlights = filterRefundable(filteredList, filteringOptions)
                        filteredList.clear()
                        filteredList.addAll(refundableFlights)
                    } else if (filteringOptions.numberOfStops == -1 && filteringOptions.airList.size <= 0) {
                        filteredList.addAll(filterRefundable(tempList, filteringOptions))
                    }

                }
            }



            uiThread {
                // Swapping the contents and calling notifyDataSetChanged both happen on the main
                // thread, so the RecyclerView never sees the list half changed. The activity is
                // told whether the result is empty.
                journeysBean[0].segments.clear()
                journeysBean[0].segments.addAll(filteredList)
                notifyDataSetChanged()
                (activity as ParentListingActivity).resultNotFound(journeysBean[0].segments.size == 0)
            }
        }

    }

    /**
     * Returns a new list and leaves segmentList untouched. Only the first passenger fare of each
     * segment is checked, and paxFares must be non-null.
     */
    private fun filterRefundable(
        segmentList: List<SegmentsItem>,
        filteringOptions: FilteringModel
    ): List<SegmentsItem> {

        val refundableFlights = ArrayList<SegmentsItem>()

        if (filteringOptions.refundable > -1) {

            // A value of 0 keeps segments whose first passenger fare is refundable, and 1 keeps
            // those whose fare is not. Any other value, including values above 1, leaves
            // refundableFlights empty, so the caller receives no flights.
            if(filteringOptions.refundable==0)
            {
                for(temp in segmentList){
                    if(temp.fare.paxFares!![0].refundable){
                        refundableFlights.add(temp)
                    }
                }
            }else if(filteringOptions.refundable==1)
            {
                for(temp in segmentList){
                    if(!temp.fare.paxFares!![0].refundable){
                        refundableFlights.add(temp)
                    }
                }
            }

        }

        return refundableFlights
    }

    /**
     * Tests the departure time of the first leg of the first bond in every tempList flight against
     * the minTime and maxTime of each entry in onwardDepartureList. The flight is kept if it falls
     * inside any one of the windows. Both after and before are strict, so a departure exactly
     * equal to a window bound, as the helpers return it, fails that window. A list with more than
     * four windows matches no case and returns an empty list.
     */
    private fun getTimeFilteredFlights(filteringOptions: FilteringModel): MutableList<SegmentsItem> {
        val filteredFlights = ArrayList<SegmentsItem>()
        when (filteringOptions.onwardDepartureList.size) {
            1 -> {
                for (item in tempList) {
                    // A null time or missing bonds/legs skips only this flight.
                    try {
                        if (FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[0].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[0].maxTime
                                )!!
                            )
                        ) {
                            filteredFlights.add(item)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            // Because && binds tighter than ||, each after/before pair forms one window, and the
            // windows are OR-ed together. If the first window matches, the remaining ones are not
            // evaluated. If it fails and a later window hits a null, the catch drops the flight.
            2 -> {
                for (item in tempList) {
                    try {
                        if (FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[0].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[0].maxTime
                                )!!
                            ) || FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[1].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[1].maxTime
                                )!!
                            )
                        ) {
                            filteredFlights.add(item)
                        }
                    } catch (e: Exception) {
                        // Same per-flight skip as in the single-window case: the failure is
                        // printed and the loop goes on to the next flight.
                        e.printStackTrace()
                    }

                }

            }
            // Three windows, combined the same way as the two-window case, for example a morning,
            // an afternoon and an evening slot.
            3 -> {
                for (item in tempList) {
                    try {
                        if (FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[0].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[0].maxTime
                                )!!
                            ) || FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[1].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[1].maxTime
                                )!!
                            ) || FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[2].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[2].maxTime
                                )!!
                            )
                        ) {
                            filteredFlights.add(item)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            // Four windows, the largest count handled. Each extra window adds one more OR-ed
            // after/before pair on the same departure time.
            4 -> {
                for (item in tempList) {
                    try {
                        if (FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[0].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[0].maxTime
                                )!!
                            ) || FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[1].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[1].maxTime
                                )!!
                            ) || FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[2].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[2].maxTime
                                )!!
                            ) || FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.onwardDepartureList[3].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.onwardDepartureList[3].maxTime
                                )!!
                            )
                        ) {
                            filteredFlights.add(item)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
        // The result is a new mutable list. performFilter may clear it to stop the time-only
        // fallback, and clearing it does not touch tempList.
        return filteredFlights
    }

}
