/*
 * Pairs a room description with its ID, both strings defaulting to empty.
 */
package com.cydavo.android.b2b.hotel.beans

data class RoomDesc(
    val Desc: String = "",
    val ID: String = ""
)
