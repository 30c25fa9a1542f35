/*
 * Groups a booking's passengers by age band into three lists that Gson maps to and from JSON.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A missing key leaves that list null rather than empty.
 */
data class Traveller(
    @SerializedName("ChildTraveller")
    val childTraveller: List<TravellerItem>?,
    @SerializedName("AdultTraveller")
    val adultTraveller: List<TravellerItem>?,
    @SerializedName("InfantTraveller")
    val infantTraveller: List<TravellerItem>?
): Serializable
