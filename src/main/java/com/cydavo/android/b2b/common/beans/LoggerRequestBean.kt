package com.cydavo.android.b2b.common.beans

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin adds a no-arg constructor; Gson then keeps empty
 * strings and zeros for absent keys instead of nulls. The SerializedName keys fix the JSON names
 * even if properties are renamed.
 */
data class LoggerRequestBean(
    @SerializedName("AirpricePosition")
    var AirpricePosition: String = "",
    @SerializedName("Browser")
    var Browser: String = "",
    @SerializedName("CustomerId")
    var CustomerId: String = "",
    @SerializedName("Data")
    var Data: String = "",
    @SerializedName("DeviceId")
    var DeviceId: String = "",
    @SerializedName("ExceptionType")
    var ExceptionType: Int = 0,
    @SerializedName("IPAddress")
    var IPAddress: String = "",
    @SerializedName("LogType")
    var LogType: Int = 0,
    @SerializedName("MobileNumber")
    var MobileNumber: String = "",
    @SerializedName("Password")
    var Password: String = "",
    @SerializedName("ProductType")
    var ProductType: Int = 0,
    @SerializedName("ReqResName")
    var ReqResName: String = "",
    @SerializedName("TraceId")
    var TraceId: String = "",
    @SerializedName("TransactionId")
    var TransactionId: String = "",
    @SerializedName("UserName")
    var UserName: String = "",
    @SerializedName("UserType")
    var UserType: Int = 0,
    @SerializedName("Version")
    var Version : String = ""
)
