/*
 * Orders groups of flight segments by the departure time of the first leg of the first bond of
 * each group's first segment. The order flag lives in the companion, and getInstance sets it.
 */
package com.cydavo.android.b2b.flight.sorting.multifare

import com.cydavo.android.b2b.flight.beans.SegmentsItem

class DepartureComparator : Comparator<List<SegmentsItem>> {
    companion object {
        // 0 sorts ascending, anything else descending
        private var sorting_order = 0
        private val departureComparator: DepartureComparator? = null
        fun getInstance(order: Int): DepartureComparator {
            sorting_order = order
            return departureComparator ?: DepartureComparator()
        }
    }

    override fun compare(lhs: List<SegmentsItem>, rhs: List<SegmentsItem>): Int {
        // Only the first segment of each group is read, and an empty group throws.
        return if (sorting_order == 0) lhs[0].bonds!![0].legs!![0].departureTime.compareTo(rhs[0].bonds!![0].legs!![0].departureTime)
        else rhs[0].bonds!![0].legs!![0].departureTime.compareTo(lhs[0].bonds!![0].legs!![0].departureTime)
    }
}
