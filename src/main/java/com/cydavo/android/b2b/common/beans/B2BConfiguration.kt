/*
 * Holds configuration values read from JSON through Gson, each property bound by @SerializedName
 * to its key. Because every constructor parameter has a default, Kotlin emits a no-argument
 * constructor, so keys missing from the JSON keep these defaults: empty strings, false flags and
 * an empty nested Error.
 */
package com.cydavo.android.b2b.common.beans

import com.google.gson.annotations.SerializedName

/**
 * isInsuranceEnabled is the only var, so it alone can be changed after parsing. agentUrl and
 * corporateUrl default to null, not an empty string, so callers must check them for null.
 */
data class B2BConfiguration(
    @SerializedName("OTPAlertMsg")
    val OTPAlertMsg: String = "",
    @SerializedName("PolicyURL")
    val policyURL: String = "",
    @SerializedName("TermCondition")
    val termCondition: String = "",
    @SerializedName("isPaymentReprice")
    val isPaymentReprice: Boolean = false,
    @SerializedName("isReviewReprice")
    val isReviewReprice: Boolean = false,
    @SerializedName("Error")
    val error: Error = Error(),
    @SerializedName("appAlert")
    val appAlert: String = "",
    @SerializedName("IntInsuranceUrl")
    val intInsuranceUrl: String = "",
    @SerializedName("IsIntInsurance")
    val isIntInsurance: Boolean = false,
    @SerializedName("AppVersion")
    val appVersion: String = "",
    @SerializedName("isTransactionOTP")
    val isTransactionOTP: Boolean = false,
    @SerializedName("InsufficientBalanceMsg")
    val insufficientBalanceMsg: String = "",
    @SerializedName("isTravellerReprice")
    val isTravellerReprice: Boolean = false,
    @SerializedName("isAppError")
    val isAppError: Boolean = false,
    @SerializedName("AirlinesName")
    val airlinesName: String = "",
    @SerializedName("IsForceUpdate")
    val isForceUpdate: Boolean = false,
    @SerializedName("LoginAlertMessage")
    val loginAlertMessage: String = "",
    @SerializedName("LoginAlertTitle")
    val loginAlertTitle: String = "",
    @SerializedName("InsuranceUrl")
    val insuranceUrl: String = "",
    @SerializedName("isInsuranceEnabled")
    var isInsuranceEnabled : Boolean = false,
    @SerializedName("agentUrl")
    val agentUrl : String? = null,
    @SerializedName("corporateUrl")
    val corporateUrl : String? = null
)
