/*
 * Reprice request pairing segments with the search request, plus mutable insurance and round-trip
 * fields set after construction.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RepriceRequest(
    @SerializedName("Segment")
    val segment: MutableList<SegmentsItem>?,
    @SerializedName("FlightAvailabilityRQ")
    val flightAvailabilityRQ: FlightSearchRequest,
) : Serializable {
   /**
    * Body properties sit outside the data-class equals, hashCode and copy.
    */
   var insuranceAmount = 0.0
    var insuranceDays = "0"
    var isLCCRoundTrip = false
}
