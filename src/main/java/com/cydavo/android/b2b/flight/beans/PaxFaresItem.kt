/*
 * Holds the fare breakdown for one passenger type as it arrives in JSON, with each property bound
 * to its wire key by Gson's SerializedName. Amounts such as basic fare, taxes, fees, penalties and
 * commission sit beside the baggage allowance and zero-cancellation terms, and the fare list nests
 * further FareItem entries. Implementing Serializable lets instances pass through Java
 * serialization.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only fare lacks a default, so Kotlin generates no no-argument constructor and Gson builds
 * instances without running any constructor. Keys absent from the JSON therefore leave fields
 * null, zero or false rather than these defaults, even for properties declared non-null such as
 * baggageWeight.
 */
data class PaxFaresItem(
    @SerializedName("BaggageWeight")
    val baggageWeight: String = "",
    @SerializedName("CancelPenalty")
    val cancelPenalty: Double? = 0.0,
    @SerializedName("STF")
    val stf: Double? = 0.0,
    @SerializedName("Commission")
    val commission: Double? = 0.0,
    @SerializedName("ChangePenalty")
    val changePenalty: Double? = 0.0,
    @SerializedName("DFValue")
    val dFValue: String = "",
    @SerializedName("TotalTax")
    val totalTax: Double = 0.0,
    @SerializedName("ZeroCancellationCharge")
    val zeroCancellationCharge: Double = 0.0,
    @SerializedName("PaxType")
    val paxType: Int = 0,
    @SerializedName("TDS")
    val tds: Double? = 0.0,
    @SerializedName("FareBasisCode")
    val fareBasisCode: String? = null,
    @SerializedName("IsZeroCancellation")
    val isZeroCancellation: Boolean = false,
    @SerializedName("BaggageUnit")
    val baggageUnit: String = "",
    @SerializedName("Refundable")
    val refundable: Boolean = false,
    @SerializedName("Cashback")
    val cashback: Double? = 0.0,
    @SerializedName("EquivCurrencyCode")
    val equivCurrencyCode: String? = null,
    @SerializedName("TransactionFee")
    val transactionFee: Double? = 0.0,
    @SerializedName("Fare")
    val fare: List<FareItem>?,
    @SerializedName("TransactionAmount")
    val transactionAmount: Double = 0.0,
    @SerializedName("TotalFare")
    val totalFare: Double = 0.0,
    @SerializedName("ServiceFee")
    val serviceFee: Double? = 0.0,
    @SerializedName("ZeroCancellationValidity")
    val zeroCancellationValidity: String = "",
    @SerializedName("BasicFare")
    val basicFare: Double = 0.0,
    @SerializedName("MarkUP")
    val markUP: Double? = 0.0,
    @SerializedName("BaseTransactionAmount")
    val baseTransactionAmount: Double = 0.0,
    @SerializedName("FareInfoKey")
    val fareInfoKey: String? = null,
    @SerializedName("FareInfoValue")
    val fareInfoValue: String? = null
) : Serializable
