/*
 * Holds one booking record as Gson reads it from JSON, with each property bound to its JSON key by
 * @SerializedName, not by its Kotlin name, so spellings such as AgnetCode must match the payload
 * exactly.
 */
package com.cydavo.android.b2b.booking.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor that Gson can
 * use, and any key missing from the JSON keeps its empty string. Only outBoundTravelDate is
 * nullable, and amounts and dates stay raw strings with no parsing here.
 */
data class Bookinglist(
    @SerializedName("AgnetCode")
    val agnetCode: String = "",
    @SerializedName("BookingDate")
    val bookingDate: String = "",
    @SerializedName("Bound_Type")
    val boundType: String = "",
    @SerializedName("ConfirmationId")
    val confirmationId: String = "",
    @SerializedName("Engine")
    val engine: String = "",
    @SerializedName("InBoundAirLine")
    val inBoundAirLine: String = "",
    @SerializedName("InBoundAirLinePnr")
    val inBoundAirLinePnr: String = "",
    @SerializedName("InBoundSector")
    val inBoundSector: String = "",
    @SerializedName("InBoundTravelDate")
    val inBoundTravelDate: String = "",
    @SerializedName("Name")
    val name: String = "",
    @SerializedName("OrderId")
    val orderId: String = "",
    @SerializedName("OutBoundAirLine")
    val outBoundAirLine: String = "",
    @SerializedName("OutBoundAirLinePnr")
    val outBoundAirLinePnr: String = "",
    @SerializedName("OutBoundSector")
    val outBoundSector: String = "",
    @SerializedName("OutBoundTravelDate")
    val outBoundTravelDate: String? = "",
    @SerializedName("Status")
    val status: String = "",
    @SerializedName("TotalAmount")
    val totalAmount: String = "",
    @SerializedName("TransactionId")
    val transactionId: String = "",
    @SerializedName("UniqueConfirmId")
    val uniqueConfirmId: String = "",
    @SerializedName("WlCode")
    val wlCode: String = ""
)
