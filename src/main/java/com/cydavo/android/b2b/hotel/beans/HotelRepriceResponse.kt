/*
 * Gson reads the reprice reply, mapping JSON "Rooms" to rooms; SessionId and error stay untyped
 * Any.
 */
package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
data class HotelRepriceResponse(
    @SerializedName("Rooms") val rooms: RepriceRooms = RepriceRooms(),
    val SessionId: Any = Any(),
    val error: Any = Any()
)
