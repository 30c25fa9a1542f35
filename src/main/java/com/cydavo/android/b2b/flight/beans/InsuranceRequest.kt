/*
 * Gson-mapped insurance request: credentials, international flag, airport codes and version.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName

/**
 * Only authentication lacks a default, so every caller must supply it.
 */
data class InsuranceRequest(
    @SerializedName("Authentication")
    val authentication: InsuranceAuthentication,

    @SerializedName("IsInternationalInsurance")
    val isInternationalInsurance: Boolean = false,

    @SerializedName("LstAirportCode")
    val lstAirportCode: List<String> =  ArrayList(),

    @SerializedName("Version")
    val version: String = "",
)
