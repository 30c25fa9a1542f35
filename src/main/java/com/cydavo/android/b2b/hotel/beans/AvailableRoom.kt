package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

/**
 * roomImage and checkInInstruction have no defaults, so every caller must pass them. As a data
 * class, equals and hashCode cover mutable fields like isSelected and TotalPrice, so changing them
 * alters equality.
 */
data class AvailableRoom(
    val BookingPolicy: String = "",
    var CancellationPolicy: String = "",
    val CashBack: String = "",
    val Commission: String = "",
    val Description: Any = Any(),
    val EMTCommonId: String = "",
    val Engine: Int = 0,
    val HotelID: String = "",
    val Meal: String? = "",
    val MultiRoom: Any = Any(),
    val Nights: Int = 0,
    val Offer: Any = Any(),
    val Price: Int = 0,
    var TotalPrice: Int = 0,
    val currencyCode: String = "",
    val promoDescription: Any = Any(),
    val rateInfo: RateInfo = RateInfo(),
    var rateKey: String = "",
    val ratePlanCode: String = "",
    val roomID: String = "",
    val roomImage: Any?,
    val roomRateDescription: Any = Any(),
    val roomType: String = "",
    val roomTypeCode: String = "",
    val roomTypeDescription: String = "", var checkInInstruction: Any?, val surchargeTotal: Int = 0,
    var isSelected: Boolean = false
) : Serializable {

}
