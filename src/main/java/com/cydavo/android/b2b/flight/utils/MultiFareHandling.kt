/*
 * Groups a journey's segments by physical flight so each flight can show its alternative fares,
 * and fills one fare row with its fare type, discount and net fare. Two segments are the same
 * flight when the first leg's airline name, flight number and departure time match and the last
 * leg's arrival time matches; all values are trimmed and compared ignoring case. Money values come
 * from a MarkupFareHelper built with the activity's search request.
 */
package com.cydavo.android.b2b.flight.utils

import android.view.View
import android.widget.TextView
import com.cydavo.android.b2b.R
import com.cydavo.android.b2b.common.activity.BaseActivity
import com.cydavo.android.b2b.common.utils.EMTUtils
import com.cydavo.android.b2b.flight.beans.JourneysItem
import com.cydavo.android.b2b.flight.beans.SegmentsItem

class MultiFareHandling(val activity: BaseActivity) {

    // For each segment, collects the distinct fares of the same flight
    fun getFilteredList(journeysItem: JourneysItem): ArrayList<MutableList<SegmentsItem>> {
        var multiFareList: ArrayList<MutableList<SegmentsItem>> = ArrayList()
        // Builds one group per flight: a segment's group is kept only when no earlier group
        // already holds the same flight and fare (isGroupPresent).
        journeysItem.segments!!.forEach { groupItem ->
            var segmentList: ArrayList<SegmentsItem> = ArrayList()
            // The group key segment always matches itself, so segmentList is never empty and
            // isGroupPresent can read its first element.
            journeysItem.segments!!.forEach { childItem ->
                if (childItem.bonds!![0].legs!![0].airlineName.trim()
                        .equals(
                            groupItem.bonds!![0].legs!![0].airlineName.trim(),
                            true
                        ) && childItem.bonds!![0].legs!![0].flightNumber.trim()
                        .equals(
                            groupItem.bonds!![0].legs!![0].flightNumber.trim(),
                            true
                        ) &&
                    childItem.bonds!![0].legs!![0].departureTime.trim().equals(
                        groupItem.bonds!![0].legs!![0].departureTime.trim(), true
                    ) &&
                    childItem.bonds!![0].legs!![childItem.bonds!![0].legs!!.size - 1].arrivalTime.trim().equals(
                            groupItem.bonds!![0].legs!![groupItem.bonds!![0].legs!!.size - 1].arrivalTime.trim(), true
                        ) &&
                    !isDuplicate(segmentList, childItem)
                ) {

                    // The first matching segment in journey order is always added. As a result,
                    // every key belonging to the same flight rebuilds a group that starts with
                    // that same segment.
                    segmentList.add(childItem)
                }
            }

            // That shared first segment makes isGroupPresent return true for every repeat, so each
            // flight yields one group. Example: segments A1 and A2 of one flight with different
            // fares and B1 of another flight give [[A1, A2], [B1]].
            if (!isGroupPresent(multiFareList, segmentList))
                multiFareList.add(segmentList)
        }
        return multiFareList
    }

    /**
     * Compares only the first segment of the new group with the first segment of each existing
     * group. Besides the flight match, it also requires an equal first-leg number of stops,
     * fareIndicator and totalFareWithOutMarkUp. It returns true if any group matched.
     */
    private fun isGroupPresent(
        segmentList: ArrayList<MutableList<SegmentsItem>>,
        segments: ArrayList<SegmentsItem>
    ): Boolean {
        var flag = false
        segmentList.forEach { mSegments ->

            if (segments[0].bonds!![0].legs!![0].airlineName.trim()
                    .equals(
                        mSegments[0].bonds!![0].legs!![0].airlineName.trim(), true
                    ) &&
                segments[0].bonds!![0].legs!![0].flightNumber.trim().equals(
                    mSegments[0].bonds!![0].legs!![0].flightNumber.trim(), true
                ) &&
                segments[0].bonds!![0].legs!![0].departureTime.trim().equals(
                    mSegments[0].bonds!![0].legs!![0].departureTime.trim(), true
                ) &&
                segments[0].bonds!![0].legs!![segments[0].bonds!![0].legs!!.size - 1].arrivalTime.trim().equals(
                        mSegments[0].bonds!![0].legs!![mSegments[0].bonds!![0].legs!!.size - 1].arrivalTime.trim(), true
                    ) &&
                (segments[0].bonds!![0].legs!![0].numberOfStops.trim().equals(
                        mSegments[0].bonds!![0].legs!![0].numberOfStops.trim(), true
                    ) &&
                        mSegments[0].fareIndicator == segments[0].fareIndicator && mSegments[0].fare.totalFareWithOutMarkUp == segments[0].fare.totalFareWithOutMarkUp)

            ) {
                flag = true

            }
        }
        return flag
    }

    private fun isDuplicate(
        segments: ArrayList<SegmentsItem>,
        childItem: SegmentsItem
    ): Boolean {
        // An empty group has nothing to duplicate.
        if (segments.isEmpty()) {
            return false
        } else {
            segments.forEach { aSegment ->
                if (aSegment.fareIndicator == childItem.fareIndicator) {
                    if (aSegment.fare.totalFareWithOutMarkUp == childItem.fare.totalFareWithOutMarkUp)
                        return true
                }
            }
        }
        return false
    }

    private fun getDiscount(segmentsItem: SegmentsItem): Double? {
        // Markup plus commission and cashback plus transaction fee for the whole booking; the !!
        // throws if the activity has no search request.
        return MarkupFareHelper(segmentsItem, activity.mSearchRequest!!).getTotalCommissionAmount()
    }

    private fun getNetFare(segmentsItem: SegmentsItem): Double? {
        // Markup and transaction fee appear in both the added and the subtracted totals, so they
        // cancel. Example: fare 5000, markup 200, service fee 50, transaction fee 30, commission
        // 80 and cashback 20 give 5000 + 280 - 330 = 4950, which is the fare plus the service fee
        // minus commission and cashback.
        return segmentsItem.fare.totalFareWithOutMarkUp + MarkupFareHelper(
            segmentsItem,
            activity.mSearchRequest!!
        ).totalMarkupAmount - getDiscount(segmentsItem)!!
    }

    fun setMultiFareView(
        segmentsItem: SegmentsItem,
        itemView: View,
        isDiscountedSelected: Boolean,
        isNetFareSelected: Boolean
    ) {
        // The fare type label is always shown. The discount and net fare texts are always set but
        // only made visible by the two flags.
        itemView.findViewById<TextView>(R.id.tvFareType).visibility = View.VISIBLE
        itemView.findViewById<TextView>(R.id.tvFareType).text =
            getFareType(segmentsItem.fareIndicator)
        itemView.findViewById<TextView>(R.id.tvDiscount).text =
            activity.getString(R.string.amount, EMTUtils.formatAmount(getDiscount(segmentsItem)))
        itemView.findViewById<TextView>(R.id.tvNetFare).text =
            activity.getString(R.string.amount, EMTUtils.formatAmount(getNetFare(segmentsItem)))
        if (isDiscountedSelected)
            itemView.findViewById<TextView>(R.id.tvDiscount).visibility = View.VISIBLE
        else
            itemView.findViewById<TextView>(R.id.tvDiscount).visibility = View.GONE
        if (isNetFareSelected)
            itemView.findViewById<TextView>(R.id.tvNetFare).visibility = View.VISIBLE
        else
            itemView.findViewById<TextView>(R.id.tvNetFare).visibility = View.GONE

    }

    /**
     * Indicators 1 to 9 have named labels; 0 and any other value read as Regular.
     */
    fun getFareType(fareIndicator: Int): String {
        return when (fareIndicator) {
            1 -> "Special"
            2 -> "Corporate"
            3 -> "RoundTrip"
            4 -> "OnlyHandBaggage"
            5 -> "All"
            6 -> "Lowest"
            7 -> "Family"
            8 -> "Multi-city"
            9 -> "SMEFare"
            else -> {
                "Regular"
            }
        }

    }
}
