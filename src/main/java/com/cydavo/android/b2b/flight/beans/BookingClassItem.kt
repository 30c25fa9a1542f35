/*
 * Pairs a booking class code with its count, mapped from JSON keys BClass and Count.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BookingClassItem(
	@SerializedName("BClass") val bClass: String = "",
	@SerializedName("Count") val count: Int = 0
) : Serializable
