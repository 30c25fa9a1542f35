/*
 * Holds one passenger's booking details under Gson key names, plus view state (heading,
 * isExpanded) and Date holders for birth and passport expiry beside the string fields dob and
 * passportExpiryDate. The serialize = false marks take effect only when Gson is built to honour
 * @Expose; otherwise every field is written.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Gson can build it with no arguments and keep these defaults
 * for missing keys. The Date fields default to empty day, month and year parts.
 */
data class TravellerItem(
    @SerializedName("FirstName")
    var firstName: String = "",
    @SerializedName("Title")
    var title: String = "",
    @SerializedName("Gender")
    var gender: Int = 0,
    @SerializedName("MiddleName")
    var middleName: String = "",
    @SerializedName("EmailAddress")
    var emailAddress: String = "",
    @SerializedName("Nationality")
    val nationality: String = "",
    @SerializedName("PassportExpiryDate")
    var passportExpiryDate: String = "",
    @SerializedName("FrequentFlierNumber")
    var frequentFlierNumber: String = "",
    @SerializedName("MobileNumber")
    var mobileNumber: String = "",
    @SerializedName("VisaType")
    val visaType: String = "",
    @SerializedName("DOB")
    var dob: String = "",
    @SerializedName("PassportNo")
    var passportNo: String = "",
    @SerializedName("ResidentCountry")
    val residentCountry: String = "",
    @SerializedName("LastName")
    var lastName: String = "",
    @SerializedName("CountryCode")
    var countryCode: String = "",
    @Expose(serialize = false)
    var heading:String = "",
    @Expose(serialize = false)
    var isExpanded:Boolean = false,
    @Expose(serialize = false)
    @SerializedName("D_O_B") var d_O_B:Date = Date(),
    @Expose(serialize = false)
    @SerializedName("PassportExpiryBean") var passportExpiryBean:Date = Date(),
) : Serializable {

    /**
     * Builds a row with only the name, title, heading and expansion state set: gender is 0, every
     * other string is empty and both Date fields keep their defaults. The arguments reach the
     * primary constructor by position, so reordering its String parameters would silently move
     * these values into other fields.
     */
    constructor(heading: String,firstName:String,lastName:String, isExpanded: Boolean,title:String) : this(
        firstName,
        title,
        0,
        "",
        "",
        "",
        "",
        "",
        "",
        "","","","",lastName,"",heading, isExpanded
)
}
