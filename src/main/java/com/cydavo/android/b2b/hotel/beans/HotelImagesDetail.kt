/*
 * Gson-mapped hotel image entry: JSON key Url fills url; type stays untyped.
 */
package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
data class HotelImagesDetail(
    val ID: Int = 0,
    @SerializedName("Url") val url: String = "",
    val type: Any = Any()
)
