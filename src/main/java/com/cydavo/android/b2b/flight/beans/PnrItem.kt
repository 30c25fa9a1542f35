/*
 * Gson-mapped PNR record with route, engine ID and type; absent keys give empty text or 0.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class PnrItem(
    @SerializedName("Origin")
    val origin: String = "",
    @SerializedName("Destination")
    val destination: String = "",
    @SerializedName("EngineID")
    val engineID: Int = 0,
    @SerializedName("PNR")
    val pnr: String = "",
    @SerializedName("TYPE")
    val type: Int = 0
)
