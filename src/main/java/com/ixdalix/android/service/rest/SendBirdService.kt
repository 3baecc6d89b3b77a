/*
 * Retrofit interface with two calls, fetching a user by id and creating one. create() joins the
 * base URL with "sendbird/", so getUser resolves to BASE_URL + "sendbird/v3/users/{user_id}".
 * Replies are parsed with Gson into SendBirdResponse and arrive as RxJava2 Observables.
 */
package com.ixdalix.android.service.rest

import android.content.Context
import com.ixdalix.android.Constants
import com.ixdalix.android.service.interceptor.ConnectivityInterceptor
import com.ixdalix.android.service.rest.form.chat.SendBirdForm
import com.ixdalix.android.service.rest.response.chat.SendBirdResponse
import io.reactivex.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * SendBird's user REST calls. An unknown user answers an HTTP error, which reaches the caller as
 * an error.
 */
interface SendBirdService {

    @GET("v3/users/{user_id}")
    fun getUser(@Path("user_id") id: String): Observable<SendBirdResponse>

    @POST("v3/users")
    fun createUser(@Body form: SendBirdForm): Observable<SendBirdResponse>

    companion object {

        // Every call builds a fresh OkHttpClient and Retrofit. The connectivity interceptor fails
        // a request with NoNetworkException before sending it when no network is connected.
        fun create(context: Context): SendBirdService {
            val client = OkHttpClient.Builder()
                .addInterceptor(ConnectivityInterceptor(context))
                .build()
            return Retrofit.Builder()
                .baseUrl(Constants.BASE_URL + "sendbird/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(SendBirdService::class.java)
        }
    }
}
