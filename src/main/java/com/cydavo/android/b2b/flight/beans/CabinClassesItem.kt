/*
 * Gson-mapped numeric cabin type with its booking classes; the list and its entries may be null.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CabinClassesItem(

	@SerializedName("CabinType")
	val cabinType: Int = 0,

	@SerializedName("BookingClass")
	val bookingClass: List<BookingClassItem?>?
) : Serializable
