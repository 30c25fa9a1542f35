/*
 * Holds a total fare and its nullable list of fare detail items.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

data class SeatFare

    (@SerializedName("TotalFare") val totalFare:Double = 0.0 ,
 @SerializedName("lstFareDetail") val lstFareDetail:List<LstFareDetailItem>?)
