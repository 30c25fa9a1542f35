/*
 * Holds one special-service entry that Gson decodes from capitalized JSON keys, and records
 * whether the entry is a meal.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SpecialServicesItem(

    @SerializedName("MealType")
    val mealType: Int = 0,

    @SerializedName("IsMeal")
    val isMeal: Boolean = false,

    @SerializedName("PaxType")
    val paxType: Int = 0,

    @SerializedName("Id")
    val id: Int = 0
) : Serializable
