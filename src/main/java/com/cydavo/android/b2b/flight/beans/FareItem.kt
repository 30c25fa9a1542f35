/*
 * Gson-mapped charge line with code, type and whole-number amount, defaulting to empty strings and
 * zero.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FareItem(

	@SerializedName("ChargeCode")
	val chargeCode: String = "",

	@SerializedName("ChargeType")
	val chargeType: String = "",

	@SerializedName("Amount")
	val amount: Int = 0
) : Serializable
