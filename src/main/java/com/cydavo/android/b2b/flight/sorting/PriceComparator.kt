/*
 * Orders flight segments by their fare total without markup. getInstance sets the direction in a
 * companion flag that every instance reads.
 */
package com.cydavo.android.b2b.flight.sorting

import com.cydavo.android.b2b.flight.beans.SegmentsItem

class PriceComparator : Comparator<SegmentsItem> {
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

    override fun compare(lhs: SegmentsItem, rhs: SegmentsItem): Int {
        // Descending swaps the operands instead of negating the result, so an equal fare gives 0
        // in both orders.
        return if (sorting_order == 0) lhs.fare.totalFareWithOutMarkUp.compareTo(
            rhs.fare.totalFareWithOutMarkUp
        ) else rhs.fare.totalFareWithOutMarkUp.compareTo(lhs.fare.totalFareWithOutMarkUp)
    }
}
