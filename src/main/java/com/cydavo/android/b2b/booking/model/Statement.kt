/*
 * Describes one account statement entry as received in JSON: Gson maps each capitalised key named
 * in @SerializedName to a camel-case property, and Serializable lets a parsed entry be passed on
 * through Java serialization, for example inside an Android Bundle.
 */
package com.cydavo.android.b2b.booking.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use,
 * keeping these defaults for keys missing from the JSON; an explicit JSON null still sets the
 * nullable strings to null. MarkUp alone among the amounts is kept as text, defaulting to "0.0".
 */
data class Statement(
    @SerializedName("AgencyName")
    val agencyName: String? = "",
    @SerializedName("AgentCashBack")
    val agentCashBack: Double = 0.0,
    @SerializedName("BookingAmount")
    val bookingAmount: Double = 0.0,
    @SerializedName("BookingBalance")
    val bookingBalance: Double = 0.0,
    @SerializedName("Commission")
    val commission: Double = 0.0,
    @SerializedName("ConfirmationId")
    val confirmationId: String? = "",
    @SerializedName("CreditAmount")
    val creditAmount: Double = 0.0,
    @SerializedName("DepositAmount")
    val depositAmount: Double = 0.0,
    @SerializedName("MarkUp")
    val markUp: String? = "0.0",
    @SerializedName("MasterKey")
    val masterKey: String? = "",
    @SerializedName("PNR")
    val PNR: String? = "",
    @SerializedName("Remarks")
    val remarks: String? = "",
    @SerializedName("STF")
    val STF: Double = 0.0,
    @SerializedName("StatementBalance")
    val statementBalance: Double = 0.0,
    @SerializedName("TDS")
    val TDS: Double = 0.0,
    @SerializedName("TransactionAmount")
    val transactionAmount: Double = 0.0,
    @SerializedName("TransactionDate")
    val transactionDate: String? = "",
    @SerializedName("TransactionId")
    val transactionId: String? = "",
    @SerializedName("TransactionType")
    val transactionType: String? = "",
    @SerializedName("TxnFees")
    val txnFees: Double = 0.0,
    @SerializedName("UniqueConfirmId")
    val uniqueConfirmId: String? = ""
) : Serializable
