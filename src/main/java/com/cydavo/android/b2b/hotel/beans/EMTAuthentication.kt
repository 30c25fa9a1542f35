/*
 * Holds agent login and location details as a Serializable value with defaults.
 */
package com.cydavo.android.b2b.hotel.beans

import java.io.Serializable

/**
 * Every field defaults to 0 or an empty string.
 */
data class EMTAuthentication(
    val AgentCode: Int = 0,
    val IPAddress: String = "",
    val Location: String = "",
    val AgencyId: String = "",
    val Password: String = "",
    val UserName: String = ""
):Serializable
