/*
 * Orders flight segments by the departure time of the first leg of their first bond. getInstance
 * stores the order in the companion, so the latest call governs every instance.
 */
package com.cydavo.android.b2b.flight.sorting

import com.cydavo.android.b2b.flight.beans.SegmentsItem

class DepartureComparator : Comparator<SegmentsItem> {
    companion object {
        // 0 sorts ascending, anything else descending
        private var sorting_order = 0
        private val departureComparator: DepartureComparator? = null
        fun getInstance(order: Int): DepartureComparator {
            sorting_order = order
            return departureComparator ?: DepartureComparator()
        }
    }

    override fun compare(lhs: SegmentsItem, rhs: SegmentsItem): Int {
        // Null or empty bonds or legs throw.
        return if (sorting_order == 0) lhs.bonds!![0].legs!![0].departureTime.compareTo(rhs.bonds!![0].legs!![0].departureTime)
        else rhs.bonds!![0].legs!![0].departureTime.compareTo(lhs.bonds!![0].legs!![0].departureTime)
    }
}
