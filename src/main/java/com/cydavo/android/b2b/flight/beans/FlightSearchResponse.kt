/*
 * Search reply holding the journeys and a trace ID. Errors and Insurance are typed Any?, so Gson
 * fills them with generic maps, lists or primitives.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class FlightSearchResponse(
        @field:SerializedName("Errors")
        val errors: Any? = null,

        @field:SerializedName("Insurance")
        val insurance: Any? = null,

        @field:SerializedName("Journeys")
        val journeys: List<JourneysItem>?,

        @field:SerializedName("TraceId")
        val traceId: String = ""
)
