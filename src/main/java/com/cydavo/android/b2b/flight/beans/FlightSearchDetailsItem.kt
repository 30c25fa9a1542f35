/*
 * Gson-mapped search leg giving currency, origin, destination and begin date as strings; every
 * field defaults to empty, and the class is Java-serializable.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FlightSearchDetailsItem(
    @field:SerializedName("CurrencyCode")
    val currencyCode: String = "",

    @field:SerializedName("Origin")
    val origin: String = "",

    @field:SerializedName("Destination")
    val destination: String = "",

    @field:SerializedName("BeginDate")
    val beginDate: String = ""
) : Serializable
