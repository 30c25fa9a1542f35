/*
 * Gson-mapped insurance reply carrying premiums, an optional error and an optional plan list.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class InsuranceResponse(
    @SerializedName("PremiumsDetails")
    val premiumsDetails: PremiumsDetails,
    @SerializedName("Error")
    val error: Error?,
    @SerializedName("Plan")
    val plan: List<PlanItem>?,
)
