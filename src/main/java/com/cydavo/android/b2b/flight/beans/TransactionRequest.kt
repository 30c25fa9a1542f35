/*
 * Describes the booking transaction payload that Gson turns into JSON, each property tied by
 * @SerializedName to a PascalCase key such as OTPValue. Being Serializable, a built request can
 * pass through Java serialization, which succeeds only when its nested types are serializable too.
 */
package com.cydavo.android.b2b.flight.beans

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Callers must supply traveller, authentication and paymentDetails, and also gSTDetail,
 * flightSearchDetails and bookSegment, which have no defaults but may be null. Every other
 * property defaults to zero, false or an empty string, except insuranceDay, which starts at 1.
 */
data class TransactionRequest(
    @SerializedName("ConvenienceFee")
    val convenienceFee: Double = 0.0,
    @SerializedName("CustomerId")
    val customerId: String = "",
    @SerializedName("Traveller")
    val traveller: Traveller,
    @SerializedName("InsuranceCharge")
    val insuranceCharge: Double = 0.0,
    @SerializedName("GSTDetail")
    val gSTDetail: GSTDetail?,
    @SerializedName("TransactionId")
    val transactionId: String = "",
    @SerializedName("AppVersion")
    val appVersion: String = "",
    @SerializedName("CouponAmt")
    val couponAmt: Double = 0.0,
    @SerializedName("CouponCode")
    val couponCode: String = "",
    @SerializedName("IsAppBooking")
    val isAppBooking: Boolean = false,
    @SerializedName("Cabin")
    val cabin: Int = 0,
    @SerializedName("Version")
    val version: String = "",
    @SerializedName("Authentication")
    val authentication: Authentication,
    @SerializedName("InsuranceProvider")
    val insuranceProvider: String = "",
    @SerializedName("InsuranceStatus")
    val insuranceStatus: Boolean = false,
    @SerializedName("TripType")
    val tripType: Int = 0,
    @SerializedName("TraceId")
    val traceId: String = "",
    @SerializedName("PaymentDetails")
    val paymentDetails: PaymentDetails,
    @SerializedName("FlightSearchDetails")
    val flightSearchDetails: List<FlightSearchDetailsItem>?,
    @SerializedName("IPAddress")
    val iPAddress: String = "",
    @SerializedName("BookSegment")
    val bookSegment: List<SegmentsItem>?,
    @SerializedName("Browser")
    val browser: String = "",
    @SerializedName("InsuranceDay")
    val insuranceDay: Int = 1,
    @SerializedName("OTPValue")
    val otpValue: Int = 0
) : Serializable
