/*
 * Gson maps one seat entry from capitalised JSON keys, named in SerializedName, onto these
 * read-only fields.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class LstColumnItem(
    @SerializedName("SeatStatus")
    val seatStatus: Int = 0,
    @SerializedName("SeatFare")
    val seatFare: SeatFare,
    @SerializedName("lstFacility")
    val lstFacility: List<LstFacilityItem?>?,
    @SerializedName("SeatDesc")
    val seatDesc: String = "",
    @SerializedName("SeatPosition")
    val seatPosition: Int = 0,
    @SerializedName("SeatType")
    val seatType: String = "",
    @SerializedName("SeatNumber")
    val seatNumber: String = ""
)
