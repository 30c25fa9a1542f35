/*
 * Gson-mapped seat-map row whose lstColumn list holds that row's LstColumnItem seats.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class LstRowItem(
    @SerializedName("Desc")
    val desc: String = "",
    @SerializedName("IsAielSeat")
    val isAielSeat: Boolean = false,
    @SerializedName("RowNumber")
    val rowNumber: String = "",
    @SerializedName("lstColumn")
    val lstColumn: List<LstColumnItem?>?
)
