/*
 * Declares only getFlightTransaction, matching the method of that name in ApiServiceInterface.
 * ApiService.getRetrofitStagingAPI builds it on the same base URL, so both send to the same host
 * and path.
 */
package com.cydavo.android.b2b.apis

import com.cydavo.android.b2b.flight.beans.TransactionRequest
import com.cydavo.android.b2b.flight.beans.TransactionResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface StagingServiceInterface {
    @Headers("Content-Type: application/json")
    @POST("getFlightTransaction")
    fun getFlightTransaction(@Body transactionRequest: TransactionRequest): Observable<TransactionResponse>
}
