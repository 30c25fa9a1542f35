/*
 * Holds the JSON reply Gson reads for a booking transaction, with its keys matched through
 * @SerializedName.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

/**
 * Only searchDetails and transactionId accept null.
 */
data class TransactionResponse(
    @SerializedName("Errors")
    val errors: Errors,
    @SerializedName("BookingDetail")
    val bookingDetail: BookingDetail,
    @SerializedName("BookingId")
    val bookingId: String = "",
    @SerializedName("SearchDetails")
    val searchDetails: List<SearchDetailsItem>?,
    @SerializedName("TransactionId")
    val transactionId: String? = ""
)
