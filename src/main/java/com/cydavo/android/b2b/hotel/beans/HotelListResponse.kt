/*
 * Carries a hotel search result: stay dates, night count, search key, session ID and the returned
 * hotel list.
 */
package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

/**
 * Every parameter has a default, so a no-argument constructor exists and any absent field stays
 * blank, zero or an empty list.
 */
data class HotelListResponse(
    val CheckInDate: String = "",
    val CheckOutDate: String = "",
    val Error: Any = Any(),
    val Nights: Int = 0,
    val SearchKey: String = "",
    val TimeSpan: String = "",
    val TotalHotel: Int = 0,
    val hotellist: ArrayList<HotelList> = arrayListOf(),
    val sessionID: String = ""
): Serializable
