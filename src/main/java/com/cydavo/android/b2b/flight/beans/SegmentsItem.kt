/*
 * Holds one flight search result entry read from JSON by Gson, with each property bound to its
 * capitalised key by @SerializedName. It nests a list of BondsItem and one Fare, and implements
 * Serializable so it can be written with Java serialization.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only bonds and fare have no defaults, so Kotlin callers must always pass them. Fare is the only
 * var, so it can be replaced after parsing.
 */
data class SegmentsItem(
    @SerializedName("IsInternational") val isInternational: Boolean = false,
    @SerializedName("SSDetails") val sSDetails: String? = null,
    @SerializedName("BondType") val bondType: String = "",
    @SerializedName("NearByAirport") val nearByAirport: Boolean = false,
    @SerializedName("JourneyIndex") val journeyIndex: Int = 0,
    @SerializedName("PromoCode") val promoCode: String? = null,
    @SerializedName("ItineraryKey") val itineraryKey: String = "",
    @SerializedName("description") val description: String? = null,
    @SerializedName("IsHoldBooking") val isHoldBooking: Boolean = false,
    @SerializedName("Remark") val remark: String = "",
    @SerializedName("CurrencyCode") val currencyCode: String? = null,
    @SerializedName("SearchId") val searchId: String = "",
    @SerializedName("FareIndicator") val fareIndicator: Int = 0,
    @SerializedName("Sessionfilepath") val sessionfilepath: String = "",
    @SerializedName("IsCache") val isCache: Boolean = false,
    @SerializedName("Deeplink") val deeplink: String = "",
    @SerializedName("EngineID") val engineID: Int = 0,
    @SerializedName("IsBaggageFare") val isBaggageFare: Boolean = false,
    @SerializedName("IsSpecial") val isSpecial: Boolean = false,
    @SerializedName("Bonds") val bonds: List<BondsItem>?,
    @SerializedName("FareRule") val fareRule: String = "",
    @SerializedName("MemoryCreationTime") val memoryCreationTime: String = "",
    @SerializedName("IsSpecialId") val isSpecialId: Boolean = false,
    @SerializedName("Fare") var fare: Fare,
    @SerializedName("IsRoundTrip") val isRoundTrip: Boolean = false,
) : Serializable {
    // This is declared in the body, so equals, hashCode, toString and copy ignore it: two items
    // that differ only in selection compare equal, and copy resets it to false.
    var mIsSelected = false
}
