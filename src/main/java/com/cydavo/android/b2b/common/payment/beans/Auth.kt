/*
 * Credential pair with empty-string defaults, nested in the OTP request and verification payloads.
 */
package com.cydavo.android.b2b.common.payment.beans

data class Auth(

        val Password: String = "",
        val UserName: String = ""
)
