/*
 * Declares the single endpoint that POSTs a LoggerRequestBean as UTF-8 JSON to sendLogData, with
 * an untyped response that Gson parses into maps.
 */
package com.cydavo.android.b2b.apis

import com.cydavo.android.b2b.common.beans.LoggerRequestBean
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface LoggerServiceInterface {
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("sendLogData")
    fun sendLogData(@Body request: LoggerRequestBean): Observable<Any>
}
