/*
 * Gson-mapped booking currency code and amount; absent keys leave an empty code and 0.0.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PaymentDetails(
    @SerializedName("BookingCurrencyCode")
    val bookingCurrencyCode: String = "",
    @SerializedName("BookingAmount")
    val bookingAmount: Double = 0.0
) : Serializable
