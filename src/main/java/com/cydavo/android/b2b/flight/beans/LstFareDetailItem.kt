/*
 * Gson-parsed charge line: a charge code, its type and a Double amount defaulting to zero.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class LstFareDetailItem(
    @SerializedName("ChargeCode")
    val chargeCode: String = "",
    @SerializedName("ChargeType")
    val chargeType: String = "",
    @SerializedName("Amount")
    val amount: Double = 0.0
)
