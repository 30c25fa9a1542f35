/*
 * Models the booking list reply that Gson reads by each @SerializedName key.
 */
package com.cydavo.android.b2b.booking.model

import com.google.gson.annotations.SerializedName

/**
 * Only status is declared nullable, so readers must null-check it.
 */
data class BookingListResponse(
    @SerializedName("Bookinglist")
    val bookinglist: List<Bookinglist> = emptyList(),
    @SerializedName("Statements")
    val statements: List<Statement> = emptyList(),
    @SerializedName("status")
    val status: Status? = Status()
)
