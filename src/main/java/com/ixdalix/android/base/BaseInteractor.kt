package com.ixdalix.android.base

import android.content.Context
import android.util.Log
import com.ixdalix.android.R
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.net.SocketException

/**
 * Base interactor, all interactor should extend this interactor
 */
abstract class BaseInteractor {
    init {
        // This is a process-wide RxJava hook. Each interactor constructed replaces it, so the last
        // one installed applies to all streams.
        RxJavaPlugins.setErrorHandler { e ->
            if (e is UndeliverableException) {
                // For undeliverable errors, a network or interrupt cause is ignored; any other
                // wrapped cause goes to the thread's uncaught handler. If that handler is null,
                // the error is dropped.
                val cause = e.cause
                if (cause is IOException || cause is SocketException || cause is InterruptedException) {
                    return@setErrorHandler
                }
                if (cause != null) {
                    val currentThread = Thread.currentThread()
                    val handler = currentThread.uncaughtExceptionHandler
                    handler?.uncaughtException(currentThread, cause)
                    return@setErrorHandler
                }
            }
            // Network and interrupt errors that arrive after disposal are ignored.
            if (e is IOException || e is SocketException) {
                return@setErrorHandler
            }
            if (e is InterruptedException) {
                return@setErrorHandler
            }
            // These usually mean a programming error, so they go to the uncaught handler instead
            // of being swallowed.
            if (e is NullPointerException || e is IllegalArgumentException) {
                val currentThread = Thread.currentThread()
                val handler = currentThread.uncaughtExceptionHandler
                handler?.uncaughtException(currentThread, e)
                return@setErrorHandler
            }
            if (e is IllegalStateException) {
                val currentThread = Thread.currentThread()
                val handler = currentThread.uncaughtExceptionHandler
                handler?.uncaughtException(currentThread, e)
                return@setErrorHandler
            }
            // Anything else is only logged.
            Log.w("Undeliverable exception", e)
        }
    }

    /**
     * general function to handle rx java request
     * @param request . The http request
     * @param context . To get strings.xml message
     * @param callback . Interface to let the caller knows if request success or not, and error message
     */
    fun handleRequest(request: Observable<*>, context: Context, callback: RequestCallback) {

      // Each request runs on a new thread, and the callback is always invoked on the main thread.
      request.subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe({ o ->
              val response = o as BaseResponse<*>
              // A non-success response reports its own message and code. A failed cast or an
              // exception inside the callback is routed by RxJava to the error lambda.
              if (response.isSuccess) {
                  callback.onSuccess(o)
              } else {
                  callback.onError(response.message, response.code)
              }
          },
          {
              systemError(context, it ,callback)
          })
    }

    /**
     * general function to handle system error.
     * @param context . To get strings.xml message
     * @param callback . Interface to let the caller knows if request success or not, and error message
     */
    fun systemError(context: Context, it : Throwable , callback: RequestCallback) {
        Log.e("System Error", "Error ${it.message}")
        // The caller gets only the generic server error string and no code. The throwable's
        // message is only logged.
        callback.onError(context.getString(R.string.error_server_message))
    }
}
