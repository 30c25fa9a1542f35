/*
 * Carries a booking list query that Gson writes under each @SerializedName key; every property has
 * a default, so an empty request can be built first and filled in.
 */
package com.cydavo.android.b2b.booking.model

import com.cydavo.android.b2b.flight.beans.Authentication
import com.google.gson.annotations.SerializedName

data class BookingListRequest(
    @SerializedName("Authentication")
    var authentication: Authentication = Authentication(),
    @SerializedName("EndDate")
    var endDate: String = "",
    @SerializedName("SearchValue")
    var searchValue: String = "",
    @SerializedName("StartDate")
    var startDate: String = "",
    @SerializedName("searchBy")
    var searchBy: Int = 0
)
