package com.cydavo.android.b2b.flight.sorting

import com.cydavo.android.b2b.booking.model.Bookinglist
import com.cydavo.android.b2b.common.utils.EMTUtils

class BookingDateComparator : Comparator<Bookinglist> {
    companion object {
        // 0 sorts ascending, anything else descending
        private var sorting_order = 0
        private val bookingDateComparator: BookingDateComparator? = null
        fun getInstance(order: Int): BookingDateComparator {
            // Each call returns a fresh comparator, but the order is companion-wide, so the latest
            // call sets it for every instance.
            sorting_order = order
            return bookingDateComparator ?: BookingDateComparator()
        }
    }

    /**
     * Compares outBoundTravelDate after its first "-" ("ddMMMyyyy") by date, read as yyyyMMdd.
     * A null date throws.
     */
    override fun compare(lhs: Bookinglist, rhs: Bookinglist): Int {
        return if (sorting_order == 0) day(lhs).compareTo(day(rhs))
        else
            return day(rhs).compareTo(day(lhs))
    }

    private fun day(b: Bookinglist) = EMTUtils.parseDate("ddMMMyyyy", "yyyyMMdd", b.outBoundTravelDate!!.substringAfter("-"))
}
