package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every property has a default except promoDescription, which must be passed explicitly, even when
 * it is null. Implementing Serializable lets instances be written with Java object serialization,
 * such as into an Android Bundle.
 */
data class HotelList(
	@SerializedName("AvailableRoom") val availableRoom: List<AvailableRoom> = listOf(),
	val CashBack: String = "",
	val Category: String = "",
	val CheckInTime: String = "",
	val CheckOutTime: String = "",
	val Commission: String = "",
	val Distance: String = "",
	val EMTCommonID: String = "",
	@SerializedName("EngineType") val engineType: Int = 0,
	@SerializedName("ImageThumbUrl") val imageThumbUrl: String = "",
	@SerializedName("Location") val location: String = "",
	@SerializedName("PromoDescription") val promoDescription: Any?,
	val RateCode: String = "",
	@SerializedName("TotalPrice") val totalPrice: Int = 0,
	val address: String = "",
	val city: String = "",
	val currencyCode: String = "",
	val description: String = "",
	val hotelID: String = "",
	val hotelName: String = "",
	val latitude: String = "",
	val longtitude: String = "",
	val price: Int = 0,
	val ranking: Any = Any(),
	val rankingoutof: Any = Any(),
	val rating: String = "",
	val surchargeTotal: Int = 0,
	val tripAdvisorRating: Double = 0.0,
	val tripAdvisorRatingUrl: String = "",
	val tripAdvisorReviewCount: Int = 0,
	val tripAdvisorReviewUrl: String = "",
	val noOfRoom:Int=0,
	val postalCode: String="",
	val Amenity: List<String> = emptyList(),
	val specialOffer: String=""
) : Serializable
