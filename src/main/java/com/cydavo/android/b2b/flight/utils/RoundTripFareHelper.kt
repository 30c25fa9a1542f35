/*
 * Searches a segment list for the fareIndicator 0 option of the same flight as a given onward
 * segment.
 */
package com.cydavo.android.b2b.flight.utils

import com.cydavo.android.b2b.flight.beans.SegmentsItem

object RoundTripFareHelper {
    // Finds the regular fare of the same flight as the onward segment
    fun getRegularFareSegment(
        segments: List<SegmentsItem>,
        onwardSegment: SegmentsItem
    ): SegmentsItem? {
        segments.filter {
            // Only segments with fareIndicator 0, which getFareType labels Regular, are
            // considered.
            it.fareIndicator == 0
        }.forEach {
            // The first bond's leg counts must match before any fields are compared. The check
            // then uses the first leg's flight number, airline and departure time and the last
            // leg's arrival time, trimmed and ignoring case.
            if (it.bonds!![0].legs!!.size == onwardSegment.bonds!![0].legs!!.size) {
                if (onwardSegment.bonds!![0].legs!![0].flightNumber.trim().equals(
                        it.bonds!![0].legs!![0].flightNumber.trim(), true
                    )
                    && onwardSegment.bonds!![0].legs!![0].airlineName.trim()
                        .equals(it.bonds!![0].legs!![0].airlineName.trim(), true)
                    && onwardSegment.bonds!![0].legs!![0].departureTime.trim().equals(
                        it.bonds!![0].legs!![0].departureTime.trim(),
                        true
                    )
                    && onwardSegment.bonds!![0].legs!![onwardSegment.bonds!![0].legs!!.size - 1].arrivalTime.trim().equals(
                            it.bonds!![0].legs!![it.bonds!![0].legs!!.size - 1].arrivalTime.trim(), true
                        )
                ) {
                    // The first match in list order wins; if onwardSegment is itself regular and
                    // in the list, it can be returned.
                    return it
                }
            }
        }
        // Returns null when the list holds no regular option of that flight.
        return null
    }
}
