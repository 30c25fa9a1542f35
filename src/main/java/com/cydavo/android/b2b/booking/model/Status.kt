/*
 * Carries a response's status text and optional error message, parsed by Gson.
 */
package com.cydavo.android.b2b.booking.model

import com.google.gson.annotations.SerializedName

data class Status(
    @SerializedName("Error")
    val error: String? = "",
    @SerializedName("Status")
    val status: String = ""
)
