package com.cydavo.android.b2b.hotel.beans

/**
 * Each default instance gets its own Any() for type, so default instances never compare equal.
 */
data class HotelImagesDetail(
    val ID: Int = 0,
    val Url: String = "",
    val type: Any = Any()
)
