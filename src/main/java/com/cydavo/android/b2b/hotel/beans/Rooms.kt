package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

/**
 * Count is stored on its own and is not derived from the size of Room.
 */
data class Rooms(
    val Count: Int = 0,
    val Room: MutableList<Room> = mutableListOf(),
    val guestCount: Int = 1,
) : Serializable
