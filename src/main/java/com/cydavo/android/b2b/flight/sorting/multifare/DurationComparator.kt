package com.cydavo.android.b2b.flight.sorting.multifare

import com.cydavo.android.b2b.flight.beans.SegmentsItem

class DurationComparator : Comparator<List<SegmentsItem>> {
    companion object {
        private var durationComparator: DurationComparator? = null
        // 0 sorts ascending, anything else descending
        internal var sorting_order = 0
        fun getInstance(order: Int): DurationComparator {
            // Each call returns a fresh comparator, but the order is companion-wide, so the latest
            // call sets it for every instance.
            sorting_order = order
            if (durationComparator == null) {
                return DurationComparator()
            }
            return durationComparator!!
        }
    }

    override fun compare(lhs: List<SegmentsItem>, rhs: List<SegmentsItem>): Int {
        var comparator = 0
        // Only each group's first item counts. A null journeyTime sorts after every known one in
        // both orders, and two nulls compare equal. Empty groups throw.
        if (lhs[0].bonds!![0].journeyTime != null && rhs[0].bonds!![0].journeyTime != null) {
            comparator = if (sorting_order == 0) lhs[0].bonds!![0].journeyTime!!.compareTo(
                rhs[0].bonds!![0].journeyTime!!
            ) else rhs[0].bonds!![0].journeyTime!!.compareTo(lhs[0].bonds!![0].journeyTime!!)
        } else {
            comparator = compareValues(lhs[0].bonds!![0].journeyTime == null, rhs[0].bonds!![0].journeyTime == null)
        }
        return comparator
    }
}
