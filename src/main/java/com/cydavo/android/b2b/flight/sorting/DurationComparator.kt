package com.cydavo.android.b2b.flight.sorting

import com.cydavo.android.b2b.flight.beans.SegmentsItem

class DurationComparator : Comparator<SegmentsItem> {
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

    override fun compare(lhs: SegmentsItem, rhs: SegmentsItem): Int {
        var comparator = 0
        // A null journeyTime sorts after every known one in both orders, and two nulls compare
        // equal. Null or empty bonds throw.
        if (lhs.bonds!![0].journeyTime != null && rhs.bonds!![0].journeyTime != null) {
            comparator = if (sorting_order == 0) lhs.bonds[0].journeyTime!!.compareTo(
                rhs.bonds[0].journeyTime!!
            ) else rhs.bonds[0].journeyTime!!.compareTo(lhs.bonds[0].journeyTime!!)
        } else {
            comparator = compareValues(lhs.bonds[0].journeyTime == null, rhs.bonds!![0].journeyTime == null)
        }
        return comparator
    }
}
