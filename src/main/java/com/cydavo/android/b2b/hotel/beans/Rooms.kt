package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * count is stored on its own and is not derived from the size of Room.
 */
data class Rooms(
    @SerializedName("Count") val count: Int = 0,
    val Room: MutableList<Room> = mutableListOf(),
    val guestCount: Int = 1,
) : Serializable
