/*
 * Gson-mapped GST billing details: company name, email, address, GST number and phone. Every field
 * is a nullable string with no default, so absent keys stay null.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class GSTDetail(
        @field:SerializedName("CompanyName")
        val companyName: String?,

        @field:SerializedName("Email")
        val email: String?,

        @field:SerializedName("Address")
        val address: String?,

        @field:SerializedName("GSTNumber")
        val gSTNumber: String?,

        @field:SerializedName("Phone")
        val phone: String?
) : Serializable
