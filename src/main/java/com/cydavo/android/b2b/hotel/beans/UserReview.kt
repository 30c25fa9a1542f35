/*
 * Holds one review from TripAdvisor.userReviews; @SerializedName renames three keys to camelCase
 * properties.
 */
package com.cydavo.android.b2b.hotel.beans

import com.google.gson.annotations.SerializedName
/**
 * HelpFulVotes and ReviewType are typed Any, so they keep no fixed shape.
 */
data class UserReview (
        val HelpFulVotes: Any = Any(),
        @SerializedName("Rating") val rating: String = "",
        @SerializedName("ReviewText") val reviewText: String = "",
        val ReviewType: Any = Any(),
        val ReviewUrl: String = "",
        val Title: String = "",
        val Travel_Date: String = "",
        val Trip_Type: String = "",
        val Url: String = "",
        @SerializedName("UserName") val userName: String = ""
)
