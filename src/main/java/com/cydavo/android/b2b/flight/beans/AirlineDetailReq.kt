/*
 * Holds a list of nullable LstAirline entries, empty by default.
 */
package com.cydavo.android.b2b.flight.beans

data class AirlineDetailReq(
    val lstAirline: List<LstAirline?> = emptyList()
)
