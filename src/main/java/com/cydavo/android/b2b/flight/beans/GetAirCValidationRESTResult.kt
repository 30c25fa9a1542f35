package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
/**
 * Property names double as JSON keys unless @SerializedName names the key. Absent keys keep these
 * defaults.
 */
data class GetAirCValidationRESTResult(

    val Callsign: String = "",
    val Continent: String = "",
    @SerializedName("DOB") val dob: Boolean = false,
    val FrequentFlyer: Boolean = false,
    val IATA: String = "",
    val ICAO: String = "",
    val IssuingCountry: Boolean = false,
    @SerializedName("MaxFullName") val maxFullName: Int = 0,
    val MealPreference: Boolean = false,
    @SerializedName("MinFName") val minFName: Int = 0,
    @SerializedName("MinFullName") val minFullName: Int = 0,
    @SerializedName("MinLName") val minLName: Int = 0,
    val MinMName: Int = 0,
    @SerializedName("PassportExpiry") val passportExpiry: Boolean = false,
    val PassportNumber: Boolean = false,
    val VisaType: Boolean = false,
    val isDomestic: Boolean = false,
    )
