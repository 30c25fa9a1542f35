package com.cydavo.android.b2b.flight.beans

/**
 * Gson matches this JSON key by the property name itself, so renaming the property breaks parsing.
 * A missing key yields an empty result, not null.
 */
data class PaxValidationResponse(
    val GetAirCValidationRESTResult: GetAirCValidationRESTResult = GetAirCValidationRESTResult()
)
