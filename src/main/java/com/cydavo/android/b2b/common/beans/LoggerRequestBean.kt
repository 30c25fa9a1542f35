/*
 * Holds one log request as a mutable data class. Gson reads and writes each property under the
 * PascalCase JSON key named in its SerializedName annotation.
 */
package com.cydavo.android.b2b.common.beans

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. A caller can
 * build an instance and set only the needed var properties. Strings start empty and Int codes
 * start at 0.
 */
data class LoggerRequestBean(
    @SerializedName("AirpricePosition")
    var airpricePosition: String = "",
    @SerializedName("Browser")
    var browser: String = "",
    @SerializedName("CustomerId")
    var customerId: String = "",
    @SerializedName("Data")
    var data: String = "",
    @SerializedName("DeviceId")
    var deviceId: String = "",
    @SerializedName("ExceptionType")
    var exceptionType: Int = 0,
    @SerializedName("IPAddress")
    var IPAddress: String = "",
    @SerializedName("LogType")
    var logType: Int = 0,
    @SerializedName("MobileNumber")
    var mobileNumber: String = "",
    @SerializedName("Password")
    var password: String = "",
    @SerializedName("ProductType")
    var productType: Int = 0,
    @SerializedName("ReqResName")
    var reqResName: String = "",
    @SerializedName("TraceId")
    var traceId: String = "",
    @SerializedName("TransactionId")
    var transactionId: String = "",
    @SerializedName("UserName")
    var userName: String = "",
    @SerializedName("UserType")
    var userType: Int = 0,
    @SerializedName("Version")
    var version : String = ""
)
