/*
 * Gson-mapped PNR and ticket lists; neither has a default, so either may be null.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class PnrDetail(
    @SerializedName("Pnr")
    val pnr: List<PnrItem>?,
    @SerializedName("Tickets")
    val tickets: List<TicketsItem>?
)
