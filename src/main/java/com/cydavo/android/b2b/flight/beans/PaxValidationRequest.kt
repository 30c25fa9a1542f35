/*
 * Wraps one AirlineDetailReq, defaulting to a freshly built instance.
 */
package com.cydavo.android.b2b.flight.beans

data class PaxValidationRequest(
    val AirlineDetailReq: AirlineDetailReq = AirlineDetailReq()
)
