/*
 * Declares the main JSON endpoints for flights, login and agency data. Each method POSTs its
 * argument as the request body to a path relative to the base URL, and the Gson converter set up
 * in ApiService serializes that body. Through the RxJava2 adapter, nothing is sent until the
 * Observable is subscribed. Once subscribed, it emits the parsed body once and completes, or
 * signals an HttpException for a non-2xx status.
 */
package com.cydavo.android.b2b.apis

import com.cydavo.android.b2b.account.beans.LoginRequest
import com.cydavo.android.b2b.account.beans.LoginResponse
import com.cydavo.android.b2b.account.beans.UserTypeRequest
import com.cydavo.android.b2b.booking.model.BookingListRequest
import com.cydavo.android.b2b.booking.model.BookingListResponse
import com.cydavo.android.b2b.common.beans.BookingBalanceResponse
import com.cydavo.android.b2b.flight.beans.Authentication
import com.cydavo.android.b2b.flight.beans.FlightSearchRequest
import com.cydavo.android.b2b.flight.beans.FlightSearchResponse
import com.cydavo.android.b2b.flight.beans.PaxValidationRequest
import com.cydavo.android.b2b.flight.beans.PaxValidationResponse
import com.cydavo.android.b2b.flight.beans.RepriceRequest
import com.cydavo.android.b2b.flight.beans.RepriceResponse
import com.cydavo.android.b2b.flight.beans.TransactionRequest
import com.cydavo.android.b2b.flight.beans.TransactionResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface ApiServiceInterface {
    /**
     * The returned Observable is cold, so subscribing to it again sends the search again.
     */
    @Headers("Content-Type: application/json")
    @POST("getFlights")
    fun getFlights(@Body flightSearchRequest: FlightSearchRequest): Observable<FlightSearchResponse>

    @Headers("Content-Type: application/json")
    @POST("getFlightFareUpdate")
    fun getFlightFareUpdate(@Body repriceRequest: RepriceRequest): Observable<RepriceResponse>

    @Headers("Content-Type: application/json")
    @POST("getFlightTransaction")
    fun getFlightTransaction(@Body transactionRequest: TransactionRequest): Observable<TransactionResponse>


    /**
     * Unlike its neighbours, this call declares charset=UTF-8 in its Content-Type.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("getPaxValidation")
    fun getPaxValidation(@Body body: PaxValidationRequest): Observable<PaxValidationResponse>


    // Account Api
    @Headers("Content-Type: application/json")
    @POST("login")
    fun login(@Body loginRequest: LoginRequest): Observable<LoginResponse>

    // Agency Api
    @Headers("Content-Type: application/json")
    @POST("getBookingBalance")
    fun getBookingBalance(
        @Body auth: Authentication
    ): Observable<BookingBalanceResponse>

    @Headers("Content-Type: application/json")
    @POST("getBookingList")
    fun getBookingList(
        @Body bookingRequest: BookingListRequest
    ): Observable<BookingListResponse>

    /**
     * Sends the same request type and expects the same response type as getBookingList, only at a
     * different path.
     */
    @Headers("Content-Type: application/json")
    @POST("getAgencyStatementList")
    fun getAgencyStatementList(
        @Body agencyRequest: BookingListRequest
    ): Observable<BookingListResponse>


    /**
     * With Observable<Any>, Gson builds plain maps, lists, strings, doubles and booleans, so
     * callers must read fields by key.
     */
    @Headers("Content-Type: application/json")
    @POST("getUserType")
    fun getUserType(
        @Body userTypeRequest: UserTypeRequest
    ): Observable<Any>
}
