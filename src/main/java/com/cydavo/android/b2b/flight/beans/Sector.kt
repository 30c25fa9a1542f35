/*
 * Holds one flight leg parsed from JSON, with Gson binding each capitalized key to a property
 * through its SerializedName.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
/**
 * Since every parameter has a default, Kotlin adds a no-argument constructor that Gson uses, so
 * keys absent from the JSON leave properties as empty strings, not null; prices and durations stay
 * unparsed text.
 */
data class Sector(
    @SerializedName("ArrCity") var arrCity: String = "",
    @SerializedName("ArrCityCode") var arrCityCode: String = "",
    @SerializedName("ArrDate") var arrDate: String = "",
    @SerializedName("BoundType") var boundType: String = "",
    @SerializedName("DepCityCode") var depCityCode: String = "",
    @SerializedName("DeptCity") var deptCity: String = "",
    @SerializedName("DeptDate") var deptDate: String = "",
    @SerializedName("Duration") var duration: String = "",
    @SerializedName("FlightCode") var flightCode: String = "",
    @SerializedName("FlightName") var flightName: String = "",
    @SerializedName("FlightNumber") var flightNumber: String = "",
    @SerializedName("TotalPrice") var totalPrice: String = "",
    @SerializedName("Stop") var stop: String = "",
    @SerializedName("ArrTime") var arrTime: String = "",
    @SerializedName("DepTime") var depTime: String = ""
)
