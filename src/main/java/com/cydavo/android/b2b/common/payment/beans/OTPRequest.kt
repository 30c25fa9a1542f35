/*
 * Payload for requesting an OTP, carrying trace, agent, credential and booking amount fields, each
 * defaulting to empty or a blank Auth.
 */
package com.cydavo.android.b2b.common.payment.beans

data class OTPRequest(
        val Traceid: String = "",
        val UserType: String = "",
        val agentid: String = "",
        val appType: String = "",
        val auth: Auth = Auth(),
        val BookingAmount: String = ""
)
