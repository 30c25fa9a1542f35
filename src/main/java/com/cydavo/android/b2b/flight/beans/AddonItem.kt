/*
 * Gson-mapped, Serializable add-on entry for a passenger type, with baggage and meal flags beside
 * the Meal and Baggage objects.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Meal and baggage have no defaults, so Kotlin callers must always pass both.
 */
data class AddonItem(
        @SerializedName("IsBaggage")
        val isBaggage: Boolean = false,
        @SerializedName("IsMeal")
        val isMeal: Boolean = false,
        @SerializedName("Meal")
        val meal: Meal,
        @SerializedName("PaxType")
        val paxType: Int = 0,
        @SerializedName("ID")
        val id: Int = 0,
        @SerializedName("Baggage")
        val baggage: Baggage
) : Serializable
