/*
 * Serializable login reply read by Gson, holding agent details, an Error, a numeric
 * TransactionStatus defaulting to 0, a LoginKey defaulting to empty, and isOTPEnabled as a
 * nullable string rather than a boolean.
 */
package com.cydavo.android.b2b.account.beans

import com.cydavo.android.b2b.flight.beans.Error
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LoginResponse(
    @SerializedName("AgentDetails")
    val agentDetails: AgentDetails,
    @SerializedName("Error")
    val error: Error,
    @SerializedName("TransactionStatus")
    val transactionStatus: Int = 0,
    @SerializedName("LoginKey")
    val LoginKey: String = "",
    @SerializedName("isOTPEnabled")
    val isOTPEnabled: String? = null
) : Serializable
