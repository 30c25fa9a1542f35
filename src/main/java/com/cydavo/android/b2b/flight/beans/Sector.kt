package com.cydavo.android.b2b.flight.beans

/**
 * Every field defaults to an empty string, so absent values read as "" and prices need parsing.
 */
data class Sector(
    var ArrCity: String = "",
    var ArrCityCode: String = "",
    var ArrDate: String = "",
    var BoundType: String = "",
    var DepCityCode: String = "",
    var DeptCity: String = "",
    var DeptDate: String = "",
    var Duration: String = "",
    var FlightCode: String = "",
    var FlightName: String = "",
    var FlightNumber: String = "",
    var TotalPrice: String = "",
    var Stop: String = "",
    var ArrTime: String = "",
    var DepTime: String = ""
)
