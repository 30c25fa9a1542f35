package com.cydavo.android.b2b.flight.sorting

import com.cydavo.android.b2b.booking.model.Bookinglist

class BookingDateComparator : Comparator<Bookinglist> {
    companion object {
        // 0 sorts ascending, anything else descending
        private var sorting_order = 0
        private val departureComparator: BookingDateComparator? = null
        fun getInstance(order: Int): BookingDateComparator {
            // Each call returns a fresh comparator, but the order is companion-wide, so the latest
            // call sets it for every instance.
            sorting_order = order
            return departureComparator ?: BookingDateComparator()
        }
    }

    /**
     * Compares outBoundTravelDate after its first "-" as strings, so "07-03" precedes "01-09"
     * because "03" < "09". A null date throws.
     */
    override fun compare(lhs: Bookinglist, rhs: Bookinglist): Int {
        return if (sorting_order == 0) lhs.outBoundTravelDate!!.substringAfter("-")
            .compareTo(rhs.outBoundTravelDate!!.substringAfter("-"))
        else
            return rhs.outBoundTravelDate!!.substringAfter("-")
                .compareTo(lhs.outBoundTravelDate!!.substringAfter("-"))
    }
}
