/*
 * Gson-mapped fare summary with exchange rate, per-passenger fares, basic fare and tax and fare
 * totals without markup; only the fare total is a Double.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Fare(

	@SerializedName("ExchangeRate")
	val exchangeRate: Int = 0,

	@SerializedName("PaxFares")
	val paxFares: List<PaxFaresItem>?,

	@SerializedName("TotalTaxWithOutMarkUp")
	val totalTaxWithOutMarkUp: Int = 0,

	@SerializedName("BasicFare")
	val basicFare: Int = 0,

	@SerializedName("TotalFareWithOutMarkUp")
	val totalFareWithOutMarkUp: Double = 0.0
) : Serializable
