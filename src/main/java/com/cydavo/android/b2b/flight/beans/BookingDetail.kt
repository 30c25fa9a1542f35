/*
 * Gson-mapped booking result holding a currency code, payment amount and required PnrDetail.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class BookingDetail(

	@SerializedName("CurrencyCode")
	val currencyCode: String = "",

	@SerializedName("PaymentAmount")
	val paymentAmount: Double = 0.0,

	@SerializedName("PnrDetail")
	val pnrDetail: PnrDetail
)
