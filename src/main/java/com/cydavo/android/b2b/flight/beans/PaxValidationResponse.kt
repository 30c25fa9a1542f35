package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

/**
 * Gson matches this JSON key through @SerializedName, so the property name may differ from the key.
 * A missing key yields an empty result, not null.
 */
data class PaxValidationResponse(
    @SerializedName("GetAirCValidationRESTResult") val getAirCValidationRESTResult: GetAirCValidationRESTResult = GetAirCValidationRESTResult()
)
