/*
 * Holds the user name and password sent under the request's "Authentication" key.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class InsuranceAuthentication(
    @SerializedName("UserName")
    val userName: String="",

    @SerializedName("Password")
    val password: String="",
)
