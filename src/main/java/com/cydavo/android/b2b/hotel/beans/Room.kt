package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

/**
 * NumberOfAdults is mutable, so changing it alters equals and hashCode while the Room sits in a
 * set or map.
 */
data class Room(
   var NumberOfAdults: Int = 0
):Serializable
