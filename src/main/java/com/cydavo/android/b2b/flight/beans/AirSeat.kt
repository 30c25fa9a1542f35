/*
 * Gson-mapped seat map for one flight: route, flight number, cabin, departure and arrival times,
 * wing row bounds, column plan and rows.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

/**
 * When a Kotlin caller omits them, the strings default to empty and the ints to 0; the two lists
 * have no defaults and may hold nulls.
 */
data class AirSeat(
        @SerializedName("DepTme")
        val depTme: String = "",
        @SerializedName("Origin")
        val origin: String = "",
        @SerializedName("Destination")
        val destination: String = "",
        @SerializedName("Cabin")
        val cabin: String = "",
        @SerializedName("WindEnd")
        val windEnd: Int = 0,
        @SerializedName("WingsStart")
        val wingsStart: Int = 0,
        @SerializedName("DepDate")
        val depDate: String = "",
        @SerializedName("LstRow")
        val lstRow: List<LstRowItem?>?,
        @SerializedName("FlightNumber")
        val flightNumber: String = "",
        @SerializedName("PlanColumn")
        val planColumn: List<String?>?,
        @SerializedName("ArrDate")
        val arrDate: String = "",
        @SerializedName("ArrTme")
        val arrTme: String = ""
)
