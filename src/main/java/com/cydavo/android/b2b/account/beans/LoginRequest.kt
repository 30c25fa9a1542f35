/*
 * Login payload for Gson: the agency credentials default to empty strings, while the
 * Authentication object must be supplied and is written under "authentication_".
 */
package com.cydavo.android.b2b.account.beans

import com.cydavo.android.b2b.flight.beans.Authentication
import com.google.gson.annotations.SerializedName

data class LoginRequest(
    @SerializedName("AgencyPassword")
    val AgencyPassword: String = "",
    @SerializedName("AgencyUserId")
    val AgencyUserId: String = "",
    @SerializedName("authentication_")
    val authentication: Authentication
)
