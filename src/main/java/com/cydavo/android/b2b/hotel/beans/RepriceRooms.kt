/*
 * Wraps the reprice room list, read from JSON key "Room", empty by default.
 */
package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
data class RepriceRooms(
    @SerializedName("Room") val room: List<RepriceRoom> = listOf(),
    val runno: Any = Any()
)
