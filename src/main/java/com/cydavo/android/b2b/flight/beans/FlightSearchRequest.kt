/*
 * Gson-mapped flight search request holding passenger counts, cabin, trip type, engine and fare
 * lists, authentication and the legs to search. The annotated JSON keys fix the wire names. Only
 * engineID and airpricePosition among the constructor fields can be reassigned after construction.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FlightSearchRequest(
        @field:SerializedName("IsDomestic")
        val isDomestic: Boolean = false,

        @field:SerializedName("EngineID")
        var engineID: MutableList<Int>?,

        @field:SerializedName("Cabin")
        val cabin: Int = 0,

        @field:SerializedName("Authentication")
        val authentication: Authentication,

        @field:SerializedName("TripType")
        val tripType: Int = 0,

        @field:SerializedName("FaresIndicatior")
        val faresIndicatior: List<Int>?,

        @field:SerializedName("Childs")
        val childs: Int = 0,

        @field:SerializedName("TraceId")
        val traceId: String = "",

        @field:SerializedName("Adults")
        val adults: Int = 0,

        @field:SerializedName("Infants")
        val infants: Int = 0,

        @field:SerializedName("CustomerId")
        val customerId: String = "",

        @field:SerializedName("FlightSearchDetails")
        val flightSearchDetails: MutableList<FlightSearchDetailsItem>?,

        @field:SerializedName("airline")
        val airline: String = "any",

        @field:SerializedName("SaveSessionStatus")
        val saveSessionStatus: Boolean = false,

        @field:SerializedName("AirpricePosition")
        var airpricePosition: Int = 0
) : Serializable {
        /**
         * originCity and destCity sit in the class body, so copy(), equals(), hashCode() and
         * toString() ignore them. They also carry no SerializedName key, unlike the constructor
         * fields.
         */
        var originCity: String = ""
        var destCity: String = ""
}
