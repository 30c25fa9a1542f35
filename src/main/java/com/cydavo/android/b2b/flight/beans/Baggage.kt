/*
 * Baggage option holding an SSR code, amount and detail text, mapped from JSON by Gson.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Baggage(
	@SerializedName("SSRCode") val sSRCode: String = "",
	@SerializedName("Amt") val amt: Double = 0.0,
	@SerializedName("Detail") val detail: String = ""
) : Serializable
