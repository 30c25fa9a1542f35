/*
 * Holds a hotel list request: filter options plus an RQ block, written to JSON under the key "RQ".
 */
package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class HotelListRequest(
    val FilterOptions: FilterOptions  = FilterOptions(),
    @SerializedName("RQ") val rQ: RQ =  RQ()
) : Serializable {
}
