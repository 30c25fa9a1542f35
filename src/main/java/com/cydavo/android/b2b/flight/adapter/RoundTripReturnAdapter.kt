/*
 * Shows the return journey (index 1 of journeysBean) of a round trip as a selectable RecyclerView
 * list, and filters that list in place. At construction the adapter copies the journey's segments
 * into tempList. performFilter builds a result from that copy on a background thread, then swaps
 * the journey's segment contents on the UI thread; resetFilter copies the snapshot back. Selection
 * is held twice, as a segment's mIsSelected flag and as journeysBean[1].selectedSegment, and
 * getSelectedItem, resetFilter and performFilter update both before calling notifyDataSetChanged.
 * Results go to the hosting activity through resultNotFound and refreshFare, so the casts need it
 * to be both a ParentListingActivity and a FlightRoundTripActivity.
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

class RoundTripReturnAdapter(
    val activity: BaseActivity,
    private val journeysBean: List<JourneysItem>
) :
    RecyclerView.Adapter<RoundTripReturnAdapter.ViewHolder>() {
    /**
     * Fare display switches read by every ViewHolder.bind through MultiFareHandling; a change
     * shows only after the rows are rebound, for example through notifyDataSetChanged.
     */
    var isDiscountedSelected: Boolean = false
    var isNetFareSelected: Boolean = false
    // Full, unfiltered copy of the return journey's segments
    var tempList: ArrayList<SegmentsItem> = ArrayList()
    /**
     * Copied once here, and later filtering never touches tempList, so resetFilter and every
     * performFilter start from the full set. It is a separate ArrayList but holds the same
     * SegmentsItem objects, so mIsSelected flags set on shown rows are set on the snapshot entries
     * too. Index 1 is read whenever journeysBean is non-empty.
     */
    init {
        if (journeysBean.isNotEmpty()) {
            tempList.addAll(journeysBean[1].segments)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            activity, LayoutInflater.from(parent.context)
                .inflate(R.layout.flight_round_trip_list_item, parent, false)
        )
    }

    /**
     * Counts the live, possibly filtered segments of journey 1, not tempList.
     */
    override fun getItemCount(): Int {
        return journeysBean[1].segments.size
    }

    /**
     * bonds must be non-null for every displayed segment, or the !! throws while binding.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(
            journeysBean[1].segments[position],
            journeysBean[1].segments[position].bonds!!
        )
    }

    /**
     * The old selectedSegment loses its flag, the new one gains it and is stored, and the full
     * rebind repaints both rows. A position at or past the end changes nothing and returns null.
     */
    fun getSelectedItem(position: Int): SegmentsItem? {
        if (position < journeysBean[1].segments.size) {
            journeysBean[1].selectedSegment?.mIsSelected = false
            journeysBean[1].segments[position].mIsSelected = true
            journeysBean[1].selectedSegment = journeysBean[1].segments[position]
            notifyDataSetChanged()
            return journeysBean[1].selectedSegment
        }
        return null
    }

    /**
     * Reads the current selection without changing it; it is null after a filter that kept no
     * segments.
     */
    val item: SegmentsItem? get() {
        return journeysBean[1].selectedSegment
    }

    /**
     * The live list is refilled from the snapshot, every flag is cleared and the first segment is
     * selected, so tempList must hold at least one segment here. The activity is then told results
     * exist and asked to refresh the fare for the new selection.
     */
    fun resetFilter() {
        journeysBean[1].segments.clear()
        journeysBean[1].segments.addAll(tempList)
        resetSelection()
        journeysBean[1].segments[0].mIsSelected = true
        journeysBean[1].selectedSegment = journeysBean[1].segments[0]
        notifyDataSetChanged()
        (activity as ParentListingActivity).resultNotFound(false)
        (activity as FlightRoundTripActivity).refreshFare()
    }


    /**
     * Filters tempList into a new list on a background thread. The segments list is cleared and
     * refilled from it on the UI thread, with selection, notifyDataSetChanged and the activity
     * callbacks.
     */
    fun performFilter(filteringOptions: FilteringModel) {
        // The filter reads only tempList and filteringOptions off the main thread.
        // journeysBean[1].segments changes only in the uiThread block, so the list the
        // RecyclerView reads is never modified off the main thread.
        doAsync {
            val filteredList = ArrayList<SegmentsItem>()
            // Stays null unless a return time slot is set, and is reused below as the fallback
            // result.
            var flights: List<SegmentsItem>? = null
            // Stops and airline must both match only when both filters are set; otherwise either one is enough
            if (filteringOptions.returnDepartureList.size > 0) {
                // Time slots narrow the set first; the stop and airline checks then run on those
                // flights only.
                flights = getTimeFilteredFlights(filteringOptions)
                for (item in flights) {
                    // Example: numberOfStops 1 with an empty airList takes this branch. A segment
                    // whose first bond has 2 legs gives 2 - 1 = 1 and is kept. A 1-leg segment
                    // gives 0 and also fails the airline check, because an empty airList contains
                    // nothing, so it is dropped.
                    if (filteringOptions.numberOfStops == -1 || filteringOptions.airList.size <= 0) {
                        if (item.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                            filteredList.add(item)
                        } else if (filteringOptions.airList
                                .contains(item.bonds!![0].legs!![0].airlineName)
                        ) {
                            filteredList.add(item)
                        }
                    } else {
                        // Example: numberOfStops 0 with one airline in airList keeps only
                        // single-leg segments whose first leg's airlineName is in airList.
                        if (item.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                            if (filteringOptions.airList
                                    .contains(item.bonds!![0].legs!![0].airlineName)
                            ) {
                                filteredList.add(item)
                            }
                        }
                    }
                }
            } else {
                // Without time slots, the same stop and airline rules run over the whole snapshot.
                for (item in tempList) {
                    if (filteringOptions.numberOfStops == -1 || filteringOptions.airList.size <= 0) {
                        if (item.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                            filteredList.add(item)
                        } else if (filteringOptions.airList
                                .contains(item.bonds!![0].legs!![0].airlineName)
                        ) {
                            filteredList.add(item)
                        }
                    } else {
                        if (item.bonds!![0].legs!!.size - 1 == filteringOptions.numberOfStops) {
                            if (filteringOptions.airList
                                    .contains(item.bonds!![0].legs!![0].airlineName)
                            ) {
                                filteredList.add(item)
                            }
                        }
                    }
                }
            }
            // With no stop or airline filter set, the loops above keep nothing and the
            // time-filtered flights are shown instead. With no time slot set, flights stays null.
            if (filteredList.size == 0 && filteringOptions.numberOfStops == -1 && filteringOptions.airList.size <= 0) {
                if (flights != null && flights.isNotEmpty()) {
                    filteredList.addAll(flights)
                }
            }
            // The refundable filter works on the current result. If that is empty because no stop
            // or airline filter is set, it falls back to the full snapshot.
            if (filteringOptions.refundable > -1) {
                if (filteredList.size > 0) {
                    val list = filterRefundable(filteredList, filteringOptions)
                    filteredList.clear()
                    filteredList.addAll(list)
                } else if (filteringOptions.numberOfStops == -1 && filteringOptions.airList.size <= 0) {
                    // When a stop or airline filter is set and matched nothing, the result stays
                    // empty here, so the refundable filter does not widen it.
                    filteredList.addAll(filterRefundable(tempList, filteringOptions))
                }
            }
            // The contents of the live list are replaced, not the list object, because the adapter
            // reads journeysBean[1].segments on every call.
            uiThread {
                if (journeysBean[1].segments.size > 0) {
                    // Flags are cleared before the list is emptied because the same SegmentsItem
                    // objects remain in tempList and may be shown again by a later filter or
                    // reset.
                    resetSelection()
                    journeysBean[1].selectedSegment?.mIsSelected = false
                    journeysBean[1].segments.clear()
                    journeysBean[1].selectedSegment = null
                }
                journeysBean[1].segments.addAll(filteredList)
                // The first result becomes the selection, and the fare is refreshed, only when
                // there is a result. With none, selectedSegment stays null and refreshFare is not
                // called.
                if (journeysBean[1].segments.size > 0) {
                    journeysBean[1].segments[0].mIsSelected = true
                    journeysBean[1].selectedSegment = journeysBean[1].segments[0]
                    (activity as FlightRoundTripActivity).refreshFare()
                }
                // The activity's not-found state follows the new count and is true only when the
                // filter kept nothing.
                notifyDataSetChanged()
                (activity as ParentListingActivity).resultNotFound(journeysBean[1].segments.size == 0)

            }
        }
    }

    /**
     * Clears flags only on segments currently in the live list. A selectedSegment outside it keeps
     * its flag, which is why performFilter also clears selectedSegment directly.
     */
    private fun resetSelection() {
        for (seg in journeysBean[1].segments) {
            seg.mIsSelected = false
        }
    }

    // refundable: 0 keeps refundable fares, 1 keeps non-refundable fares
    private fun filterRefundable(
        segList: List<SegmentsItem>,
        filteringOptions: FilteringModel
    ): List<SegmentsItem> {
        // Only the first passenger fare's refundable flag is checked, and a refundable value above
        // 1 returns an empty list.
        val filteredOnRef = ArrayList<SegmentsItem>()
        if (filteringOptions.refundable > -1) {
            if (filteringOptions.refundable == 0) {
                for (item in segList) {
                    if (item.fare.paxFares!![0].refundable) {
                        filteredOnRef.add(item)
                    }
                }
            } else if (filteringOptions.refundable == 1) {
                for (item in segList) {
                    if (!item.fare.paxFares!![0].refundable) {
                        filteredOnRef.add(item)
                    }
                }
            }
        }
        return filteredOnRef
    }

    // Keeps flights whose first leg departs within any of the selected return time slots
    private fun getTimeFilteredFlights(filteringOptions: FilteringModel): List<SegmentsItem> {
        val flights: MutableList<SegmentsItem> = ArrayList()
        // Only 1 to 4 selected slots are handled, each size with its own OR of slot ranges; any
        // other size returns an empty list. Each slot test needs getFlightTime of the first leg's
        // departureTime to be after that slot's getMinTime and before its getMaxTime.
        when (filteringOptions.returnDepartureList.size) {
            1 -> {
                for (item in tempList) {

                    // Missing bonds or legs, or a null from a time helper, throws here. The
                    // exception is printed and only that segment is skipped, so the loop goes on.
                    try {
                        if ((FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(filteringOptions.returnDepartureList[0].minTime)!!
                            )) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(filteringOptions.returnDepartureList[0].maxTime)!!
                            )
                        ) {
                            flights.add(item)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            2 -> {
                for (item in tempList) {
                    try {
                        // Two slots joined by ||. In Kotlin && binds tighter than ||, so each
                        // slot's after-and-before pair is tested as one unit.
                        if (FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(filteringOptions.returnDepartureList[0].minTime)!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(filteringOptions.returnDepartureList[0].maxTime)!!
                            ) ||
                            FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(filteringOptions.returnDepartureList[1].minTime)!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(filteringOptions.returnDepartureList[1].maxTime)!!
                            )
                        ) {
                            flights.add(item)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            3 -> {
                for (item in tempList) {
                    try {
                        // Three slots; a flight inside any one of them is kept.
                        if (FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(filteringOptions.returnDepartureList[0].minTime)!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(filteringOptions.returnDepartureList[0].maxTime)!!
                            ) ||
                            FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(filteringOptions.returnDepartureList[1].minTime)!!
                            )
                            && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.returnDepartureList[1].maxTime
                                )!!
                            ) ||
                            FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.returnDepartureList[2].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(
                                item.bonds!![0].legs!![0].departureTime
                            )!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.returnDepartureList[2].maxTime
                                )!!
                            )
                        ) {
                            flights.add(item)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            4 -> {
                for (item in tempList) {
                    try {
                        // Four slots, tested the same way as the three-slot case.
                        if (FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(filteringOptions.returnDepartureList[0].minTime)!!
                            ) && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(filteringOptions.returnDepartureList[0].maxTime)!!
                            ) ||
                            FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(filteringOptions.returnDepartureList[1].minTime)!!
                            )
                            && FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.returnDepartureList[1].maxTime
                                )!!
                            ) ||
                            FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.returnDepartureList[2].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(
                                item.bonds!![0].legs!![0].departureTime
                            )!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.returnDepartureList[2].maxTime
                                )!!
                            ) ||
                            FlightFilterHelper.getFlightTime(item.bonds!![0].legs!![0].departureTime)!!.after(
                                FlightFilterHelper.getMinTime(
                                    filteringOptions.returnDepartureList[3].minTime
                                )!!
                            ) && FlightFilterHelper.getFlightTime(
                                item.bonds!![0].legs!![0].departureTime
                            )!!.before(
                                FlightFilterHelper.getMaxTime(
                                    filteringOptions.returnDepartureList[3].maxTime
                                )!!
                            )
                        ) {
                            flights.add(item)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return flights
    }

    /**
     * Inner, so that bind reads the adapter's current isDiscountedSelected and isNetFareSelected.
     */
    inner class ViewHolder(val activity: BaseActivity, val view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(segmentsItem: SegmentsItem, bond: List<BondsItem>) {
            // The background follows the selection flag, so a row repaints only when it is rebound
            // after the flag changes.
            if (segmentsItem.mIsSelected) {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        activity, R.color.roundtrip_item_selected
                    )
                )
            } else {
                itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        activity, R.color.white
                    )
                )
            }
            // New MultiFareHandling and FlightList helpers are created on each bind, and the fare
            // switches are passed through to the first.
            MultiFareHandling(activity).setMultiFareView(
                segmentsItem,
                itemView,
                isDiscountedSelected,
                isNetFareSelected
            )
            FlightList(activity).bindItems(segmentsItem, bond, itemView)
        }
    }
}
