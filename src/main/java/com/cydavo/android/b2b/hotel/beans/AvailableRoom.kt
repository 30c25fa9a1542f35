package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * roomImage and checkInInstruction have no defaults, so every caller must pass them. As a data
 * class, equals and hashCode cover mutable fields like isSelected and totalPrice, so changing them
 * alters equality.
 */
data class AvailableRoom(
    val BookingPolicy: String = "",
    @SerializedName("CancellationPolicy") var cancellationPolicy: String = "",
    val CashBack: String = "",
    val Commission: String = "",
    val Description: Any = Any(),
    @SerializedName("EMTCommonId") val eMTCommonId: String = "",
    @SerializedName("Engine") val engine: Int = 0,
    @SerializedName("HotelID") val hotelID: String = "",
    @SerializedName("Meal") val meal: String? = "",
    val MultiRoom: Any = Any(),
    val Nights: Int = 0,
    val Offer: Any = Any(),
    @SerializedName("Price") val price: Int = 0,
    @SerializedName("TotalPrice") var totalPrice: Int = 0,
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
