/*
 * Payload for verifying an OTP; unlike in OTPRequest, UserType here is an Int.
 */
package com.cydavo.android.b2b.common.payment.beans

data class VerifyOTP(
    val Otp: String = "",
    val Traceid: String = "",
    val UserType: Int = 0,
    val agentid: String = "",
    val auth: Auth = Auth()
)
