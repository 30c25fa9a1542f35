/*
 * Gson-mapped plan entry whose four fields, sums and deductibles included, all stay unparsed text,
 * empty when absent.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class PlanItem(
    @SerializedName("Deductibles")
    val deductibles: String = "",
    @SerializedName("SumInsured")
    val sumInsured: String = "",
    @SerializedName("ImageUrl")
    val imageUrl: String = "",
    @SerializedName("Benefits")
    val benefits: String = ""
)
