/*
 * Holds a reprice reply read by Gson, each property filled from the JSON key its SerializedName
 * names.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class RepriceResponse

    (@SerializedName("Errors") val errors: Error?,
 @SerializedName("Insurance") val insurance: String? = null,
 @SerializedName("Journeys") val journeys: List<JourneysItem>?,
 @SerializedName("TraceId") val traceId:String = "")
