package com.cydavo.android.b2b.hotel.beans

/**
 * Every field but TripAdvisor has an empty default, so TripAdvisor must always be passed, even as
 * null.
 */
data class HotelInfoResponse(
    val BookingPolicy: String="",
    val Description: String="",
    val HotelAmenitiesList: List<HotelAmenities?> = emptyList(),
    val HotelImagesDetail: List<HotelImagesDetail?> = emptyList(),
    val RatingViews: Any = Any(),
    val RoomAmenitiesList: Any= Any(),
    val RoomDesc: List<RoomDesc?> = emptyList(),
    val RoomImageList: List<RoomImage?> = emptyList(),
    val TripAdvisor: TripAdvisor?
)
