/*
 * Gson-mapped premium line whose price, amount and days all stay text, each empty when absent.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class PremiumsDetails(
    @SerializedName("Heading")
    val heading: String = "",
    @SerializedName("Details")
    val details: String = "",
    @SerializedName("Price")
    val price: String = "",
    @SerializedName("Amount")
    val amount: String = "",
    @SerializedName("Days")
    val days: String = "",
    @SerializedName("ExteraInfo")
    val exteraInfo: String = ""
)
