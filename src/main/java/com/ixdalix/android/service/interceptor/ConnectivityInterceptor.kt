package com.ixdalix.android.service.interceptor

import android.content.Context
import android.net.ConnectivityManager
import com.ixdalix.android.service.exception.NoNetworkException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Stops a request before it is sent when the device has no connected network.
 */
class ConnectivityInterceptor(private val context: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        if (network == null || !network.isConnected) throw NoNetworkException()
        return chain.proceed(chain.request())
    }
}
