package com.cydavo.android.b2b.hotel.beans

/**
 * HelpFulVotes and ReviewType accept any type, while Rating and Travel_Date stay unparsed strings.
 */
data class UserReview (
        val HelpFulVotes: Any = Any(),
        val Rating: String = "",
        val ReviewText: String = "",
        val ReviewType: Any = Any(),
        val ReviewUrl: String = "",
        val Title: String = "",
        val Travel_Date: String = "",
        val Trip_Type: String = "",
        val Url: String = "",
        val UserName: String = ""
)
