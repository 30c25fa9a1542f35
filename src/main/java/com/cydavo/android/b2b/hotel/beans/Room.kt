package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * numberOfAdults is mutable, so changing it alters equals and hashCode while the Room sits in a
 * set or map.
 */
data class Room(
   @SerializedName("NumberOfAdults") var numberOfAdults: Int = 0
):Serializable
