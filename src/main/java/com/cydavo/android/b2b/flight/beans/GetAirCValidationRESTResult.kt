package com.cydavo.android.b2b.flight.beans

/**
 * Property names double as JSON keys, so renaming one breaks parsing. Absent keys keep these
 * defaults.
 */
data class GetAirCValidationRESTResult(

    val Callsign: String = "",
    val Continent: String = "",
    val DOB: Boolean = false,
    val FrequentFlyer: Boolean = false,
    val IATA: String = "",
    val ICAO: String = "",
    val IssuingCountry: Boolean = false,
    val MaxFullName: Int = 0,
    val MealPreference: Boolean = false,
    val MinFName: Int = 0,
    val MinFullName: Int = 0,
    val MinLName: Int = 0,
    val MinMName: Int = 0,
    val PassportExpiry: Boolean = false,
    val PassportNumber: Boolean = false,
    val VisaType: Boolean = false,
    val isDomestic: Boolean = false,
    )
