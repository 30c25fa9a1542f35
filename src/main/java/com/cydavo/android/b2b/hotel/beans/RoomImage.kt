/*
 * Holds one room image: numeric ID, URL and an untyped type.
 */
package com.cydavo.android.b2b.hotel.beans

data class RoomImage(
    val ID: Int = 0,
    val Url: String = "",
    val type: Any = Any()
)
