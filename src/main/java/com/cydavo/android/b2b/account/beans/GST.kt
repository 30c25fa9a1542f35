/*
 * Serializable GST company record read by Gson; each property maps to a PascalCase JSON key, and
 * only gstNumber has a default, an empty string.
 */
package com.cydavo.android.b2b.account.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GST(
    @SerializedName("Address")
    val address: String,
    @SerializedName("CompanyName")
    val companyName: String,
    @SerializedName("Email")
    val email: String,
    @SerializedName("GSTNumber")
    val gstNumber: String = "",
    @SerializedName("Phone")
    val phone: String
) : Serializable
