package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
/**
 * Every field but tripAdvisor has an empty default, so tripAdvisor must always be passed, even as
 * null.
 */
data class HotelInfoResponse(
    val BookingPolicy: String="",
    val Description: String="",
    @SerializedName("HotelAmenitiesList") val hotelAmenitiesList: List<HotelAmenities> = emptyList(),
    @SerializedName("HotelImagesDetail") val hotelImagesDetail: List<HotelImagesDetail> = emptyList(),
    val RatingViews: Any = Any(),
    val RoomAmenitiesList: Any= Any(),
    val RoomDesc: List<RoomDesc?> = emptyList(),
    val RoomImageList: List<RoomImage?> = emptyList(),
    @SerializedName("TripAdvisor") val tripAdvisor: TripAdvisor?
)
