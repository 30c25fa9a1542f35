/*
 * Describes one SSRDetail entry with charge, meal, amount, image and text fields, each filled from
 * its SerializedName key, and is Serializable for places needing java.io.Serializable.
 */
package com.cydavo.android.b2b.flight.beans

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Keep stops code shrinking from renaming or removing the class, which reflective JSON mapping
 * relies on.
 */
@Keep
data class SSRDetail

    (@SerializedName("ChargeCode") val chargeCode:String = "" ,
 @SerializedName("MealType") val mealType:String = "" ,
 @SerializedName("SSRCode") val sSRCode:String = "" ,
 @SerializedName("BoundType") val boundType:String = "" ,
 @SerializedName("Amount") val amount:Int = 0 ,
 @SerializedName("ImageURL") val imageURL:String = "" ,
 @SerializedName("Detail") val detail:String = "" ,
 @SerializedName("SSRType") val sSRType:String = "") : Serializable
