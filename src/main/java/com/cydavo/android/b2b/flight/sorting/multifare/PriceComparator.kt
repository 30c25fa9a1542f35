/*
 * Orders groups of flight segments by the fare total without markup of each group's first segment.
 * The direction is whatever getInstance last stored in the companion flag.
 */
package com.cydavo.android.b2b.flight.sorting.multifare

import com.cydavo.android.b2b.flight.beans.SegmentsItem

class PriceComparator : Comparator<List<SegmentsItem>> {
    companion object {
        private var priceComparator: PriceComparator? = null
        // 0 sorts ascending, anything else descending
        internal var sorting_order = 0
        fun getInstance(order: Int): PriceComparator {
            sorting_order = order
            if (priceComparator == null) {
                return PriceComparator()
            }
            return priceComparator!!
        }
    }

    override fun compare(lhs: List<SegmentsItem>, rhs: List<SegmentsItem>): Int {

        // Later segments in a group never affect the order, and an empty group throws.
        return if (sorting_order == 0) lhs[0].fare.totalFareWithOutMarkUp.compareTo(
            rhs[0].fare.totalFareWithOutMarkUp
        ) else rhs[0].fare.totalFareWithOutMarkUp.compareTo(lhs[0].fare.totalFareWithOutMarkUp)
    }
}
