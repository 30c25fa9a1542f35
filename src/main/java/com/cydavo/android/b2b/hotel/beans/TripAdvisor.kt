/*
 * Carries TripAdvisor review data for a hotel, mapped by Gson: @SerializedName gives two keys
 * camelCase property names, while other properties keep their key names.
 */
package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
/**
 * Counts and ratings stay strings, not numbers.
 */
data class TripAdvisor (
        val Hotel_Web_url: String = "",
        val Num_Reviews: String = "",
        val RankingString: String = "",
        val Rating: String = "",
        val RatingView: Any = Any(),
        @SerializedName("Rating_Image_Url") val ratingImageUrl: String = "",
        @SerializedName("UserReviews") val userReviews: List<UserReview> = listOf(),
        val Write_Review_Url: String = "",
        val reviewrating1: String = "",
        val reviewrating2: String = "",
        val reviewrating3: String = "",
        val reviewrating4: String = "",
        val reviewrating5: String = ""
)
