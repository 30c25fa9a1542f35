/*
 * Describes one bound, with its legs, boundType, journey time and add-on and special-service
 * lists, as Gson maps them from JSON.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * legs, addOnDetail and specialServices have no default and may be null; addOnDetail's JSON key is
 * camelCase, unlike the others.
 */
data class BondsItem(
	@SerializedName("IsBaggageFare") val isBaggageFare: Boolean = false,
	@SerializedName("Legs") val legs: List<LegsItem>?,
	@SerializedName("IsSSR") val isSSR: Boolean = false,
	@SerializedName("JourneyTime") val journeyTime: String? = "",
	@SerializedName("BoundType") val boundType: String = "",
	@SerializedName("ItineraryKey") val itineraryKey: String = "",
	@SerializedName("addOnDetail") val addOnDetail: List<AddOnDetailItem>?,
	@SerializedName("SpecialServices") val specialServices: List<SpecialServicesItem>?
) : Serializable
