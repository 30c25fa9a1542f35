/*
 * Carries user, agency and login fields that Gson maps to and from PascalCase JSON keys;
 * Serializable allows Java serialization.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only userName, agencyId and password are var, so they can change after construction; each other
 * field defaults to an empty string or zero.
 */
data class Authentication(
    @SerializedName("UserName")
    var userName: String = "",
    @SerializedName("AgencyId")
    var agencyId: String = "",
    @SerializedName("MasterKey")
    val masterKey: String = "",
    @SerializedName("IpAddress")
    val ipAddress: String = "",
    @SerializedName("PortalID")
    val portalID: Int = 0,
    @SerializedName("Password")
    var password: String = "",
    @SerializedName("LoginKey")
    val loginKey: String = "",
    @SerializedName("SubUserType")
    val subUserType: Int = 0,
    @SerializedName("UserType")
    val userType: Int = 0,
    @SerializedName("AppType")
    val appType: Int = 0
) : Serializable
