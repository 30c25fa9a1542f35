/*
 * Gson-mapped amenity entry: JSON key Amenity fills amenity; AmenityId stays untyped.
 */
package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
data class HotelAmenities(
    @SerializedName("Amenity") val amenity: String = "",
    val AmenityId: Any = Any()
)
