/*
 * Checks that BookingDateComparator orders booking rows by their parsed outbound travel date
 * rather than by text. getInstance(1) must give newest first and getInstance(0) oldest first,
 * across a month and year change.
 */
package com.cydavo.android.b2b.flight.sorting

import com.cydavo.android.b2b.booking.model.Bookinglist
import org.junit.Assert.assertEquals
import org.junit.Test

/** The booking list's order: by travel date ("EEE-ddMMMyyyy"), across months and years. */
class BookingDateComparatorTest {
    @Test
    fun ordersByTravelDate() {
        val dates = listOf("Mon-09Mar2026", "Fri-03Apr2026", "Wed-31Dec2025", "Sat-28Feb2026")
        val rows = dates.map { Bookinglist(outBoundTravelDate = it) }
        // Plain text order would put "Fri-03Apr2026" before "Mon-09Mar2026" only by chance of the
        // weekday prefix. Here "Wed-31Dec2025" must come last because of its year.
        assertEquals(listOf("Fri-03Apr2026", "Mon-09Mar2026", "Sat-28Feb2026", "Wed-31Dec2025"),
            rows.sortedWith(BookingDateComparator.getInstance(1)).map { it.outBoundTravelDate })
        assertEquals(listOf("Wed-31Dec2025", "Sat-28Feb2026", "Mon-09Mar2026", "Fri-03Apr2026"),
            rows.sortedWith(BookingDateComparator.getInstance(0)).map { it.outBoundTravelDate })
    }
}
