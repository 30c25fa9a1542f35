/*
 * Holds one search entry's route, dates, cabin, currency, engine and sell keys, each filled from
 * the JSON key in its SerializedName annotation. Every property has a default, so Kotlin callers
 * may omit any of them.
 */
package com.cydavo.android.b2b.flight.beans

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep preserves the class and its members through code shrinking so reflection-based mapping
 * still finds them.
 */
@Keep
data class SearchDetailsItem

    (@SerializedName("CurrencyCode") val currencyCode:String = "" ,
 @SerializedName("IsDomestic") val isDomestic:Boolean = false ,
 @SerializedName("Origin") val origin:String = "" ,
 @SerializedName("Destination") val destination:String = "" ,
 @SerializedName("EngineID") val engineID:Int = 0 ,
 @SerializedName("FareSellKeys") val fareSellKeys:String = "" ,
 @SerializedName("Cabin") val cabin:Int = 0 ,
 @SerializedName("JourneySellKeys") val journeySellKeys:String = "" ,
 @SerializedName("FlightNumber") val flightNumber:String = "" ,
 @SerializedName("EndDate") val endDate:String = "" ,
 @SerializedName("IsFareRecheck") val isFareRecheck:Boolean = false ,
 @SerializedName("BeginDate") val beginDate:String = "")
