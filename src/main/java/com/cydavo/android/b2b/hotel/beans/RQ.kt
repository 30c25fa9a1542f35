/*
 * Carries hotel search parameters as a Serializable value, with nested authentication and rooms;
 * JSON keys match property names except nights, read from "Nights".
 */
package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so RQ() builds an instance with empty strings, zeros and false.
 */
data class RQ(
    val CheckInDate: String = "",
    val CheckOutDate: String = "",
    val City: String = "",
    val EMTAuthentication: EMTAuthentication = EMTAuthentication(),
    val Engine: Int = 0,
    @SerializedName("Nights") val nights: Int = 0,
    val PageNo: Int = 0,
    val TotalHotel: Int = 0,
    val country: String = "",
    val countrycode: String = "",
    val currency: String = "",
    val isFareRecheck: Boolean = false,
    val rooms: Rooms = Rooms()
):Serializable
