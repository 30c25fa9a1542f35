/*
 * Mutable holder for an airline code, source, destination and domestic flag.
 */
package com.cydavo.android.b2b.flight.beans

data class LstAirline(
    var AirlineCode: String = "",
    var IsDomestic: Boolean = false,
    var Destination: String = "",
    var Source: String = ""
)
