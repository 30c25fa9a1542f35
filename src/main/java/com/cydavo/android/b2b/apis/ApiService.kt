/*
 * Builds Retrofit implementations of the app's API interfaces. Each public factory reads the base
 * URL from R.string.base_url through EMTApplication.getInstance(), adds an RxJava2 call adapter so
 * methods return Observables, adds a Gson converter from getGson() and an OkHttp client from
 * getHTTPClient(), then creates the requested interface. Nothing is cached, so every call builds a
 * new Retrofit, Gson and OkHttpClient. All five factories share one base URL, so the cloud,
 * staging and logger interfaces reach the same host unless a call passes an absolute @Url.
 */
package com.cydavo.android.b2b.apis

import com.cydavo.android.b2b.EMTApplication
import com.cydavo.android.b2b.R
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiService {

    companion object {
        fun getRetrofitBaseInstance(): ApiServiceInterface {
            return Retrofit.Builder()
                    .baseUrl(EMTApplication.getInstance().getString(R.string.base_url))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .client(getHTTPClient().build())
                    .build().create(ApiServiceInterface::class.java)
        }

        fun getRetrofitCloudBaseInstance(): CloudApiService {
            return Retrofit.Builder()
                    .baseUrl(EMTApplication.getInstance().getString(R.string.base_url))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .client(getHTTPClient().build())
                    .build().create(CloudApiService::class.java)
        }

        fun getRetrofitStagingAPI(): StagingServiceInterface {
            return Retrofit.Builder()
                    .baseUrl(EMTApplication.getInstance().getString(R.string.base_url))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .client(getHTTPClient().build())
                    .build().create(StagingServiceInterface::class.java)
        }

        /**
         * Builds the same ApiServiceInterface client as getRetrofitBaseInstance.
         */
        fun getRetrofitAPI(): ApiServiceInterface {
            return Retrofit.Builder()
                    .baseUrl(EMTApplication.getInstance().getString(R.string.base_url))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .client(getHTTPClient().build())

                    .build().create(ApiServiceInterface::class.java)
        }

        fun getLoggerAPI(): LoggerServiceInterface {
            return Retrofit.Builder()
                    .baseUrl(EMTApplication.getInstance().getString(R.string.base_url))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(getGson()))
                    .client(getHTTPClient().build())
                    .build().create(LoggerServiceInterface::class.java)
        }

        /**
         * Returns the unbuilt builder, so each factory calls build() itself; the write timeout
         * stays at OkHttp's default.
         */
        private fun getHTTPClient(): OkHttpClient.Builder {
            val httpClient = OkHttpClient.Builder()
            // These are long limits: connecting may take up to one minute, and each read may wait
            // up to three minutes for data.
            httpClient.connectTimeout(1, TimeUnit.MINUTES)
            httpClient.readTimeout(3, TimeUnit.MINUTES)
            return httpClient
        }

        /**
         * Lenient parsing accepts JSON that strict Gson rejects, such as unquoted names or
         * single-quoted strings.
         */
        private fun getGson(): Gson {
            return GsonBuilder()
                    .setLenient()
                    .create()
        }
    }
}
