package com.cydavo.android.b2b.hotel.beans

/**
 * The default AmenityId is a fresh Any(), so two default-built instances never compare equal.
 */
data class HotelAmenities(
    val Amenity: String = "",
    val AmenityId: Any = Any()
)
