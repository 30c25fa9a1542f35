/*
 * Declares hotel, configuration, payment, OTP, ticket, insurance and mail endpoints for the client
 * built by ApiService.getRetrofitCloudBaseInstance. Fixed-path methods POST JSON bodies relative
 * to the base URL, while the @Url methods take their full address from the caller. Retrofit
 * resolves that value against the base URL, so an absolute URL sends the request to another host.
 * Methods typed Observable<Any> leave Gson to produce untyped maps and lists.
 */
package com.cydavo.android.b2b.apis

import com.cydavo.android.b2b.booking.model.EticketRequest
import com.cydavo.android.b2b.common.beans.B2BConfiguration
import com.cydavo.android.b2b.common.payment.beans.OTPRequest
import com.cydavo.android.b2b.common.payment.beans.PaymentTicketModel
import com.cydavo.android.b2b.common.payment.beans.VerifyOTP
import com.cydavo.android.b2b.flight.beans.InsuranceRequest
import com.cydavo.android.b2b.flight.beans.InsuranceResponse
import com.cydavo.android.b2b.flight.beans.SendMailRequest
import com.cydavo.android.b2b.hotel.beans.HotelInfoResponse
import com.cydavo.android.b2b.hotel.beans.HotelListRequest
import com.cydavo.android.b2b.hotel.beans.HotelListResponse
import com.cydavo.android.b2b.hotel.beans.HotelRepriceRequest
import com.cydavo.android.b2b.hotel.beans.HotelRepriceResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.HeaderMap
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Url

interface CloudApiService {
    @Headers("Content-Type: application/json")
    @POST("getHotelList")
    fun getHotelList(@Body hotelListRequest: HotelListRequest): Observable<HotelListResponse>

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("checkRoomPrice")
    fun checkRoomPrice(@Body body: HotelRepriceRequest): Observable<HotelRepriceResponse>

    /**
     * The annotation carries no path, so the url argument is the whole target. The same holds for
     * getConfiguration and getInvoice.
     */
    @GET("")
    @Headers("Content-Type: application/json")
    fun getHotelInfo(@Url url: String): Observable<HotelInfoResponse>


    @GET("")
    @Headers("Content-Type: application/json;charset=UTF-8")
    fun getConfiguration(@Url url: String): Observable<B2BConfiguration>

    /**
     * Headers from the map are added for this call only, next to the fixed Content-Type.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("")
    fun getTicketStatus(@Url url: String, @Body body: PaymentTicketModel,
                        @HeaderMap headers: Map<String, String>
    ): Observable<Any>

    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("generateOTP")
    fun generateOTP(@Body body: OTPRequest): Observable<Any>


    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("verifyOTP")
    fun verifyOTP(@Body body: VerifyOTP): Observable<Any>

    /**
     * The auth argument is sent on each call as a header named "auth".
     */
    @Headers("Content-Type: application/json")
    @POST
    fun getEticket(
        @Url url: String,
        @Body request: EticketRequest,
        @Header("auth") auth: String
    ): Observable<Any>


    @Headers("Content-Type: application/json")
    @POST("getInsuranceList")
    fun getInsuranceList(@Body insuranceRequest: InsuranceRequest): Observable<InsuranceResponse>


    @GET("")
    @Headers("Content-Type: application/json")
    fun getInvoice(@Url url: String): Observable<Any>


    @Headers("Content-Type: application/json")
    @POST("sendMail")
    fun sendMail(@Body request: SendMailRequest): Observable<Any>


}
