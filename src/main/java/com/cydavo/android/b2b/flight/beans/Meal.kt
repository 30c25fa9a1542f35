/*
 * Gson-parsed meal option; implementing Serializable lets it be passed through Java serialization,
 * such as a Bundle.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Meal(
    @SerializedName("SSRCode")
    val sSRCode: String = "",
    @SerializedName("Amt")
    val amt: Double = 0.0,
    @SerializedName("Detail")
    val detail: String = ""
) : Serializable
