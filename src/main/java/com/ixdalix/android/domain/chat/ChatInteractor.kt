/*
 * Runs the two chat-user requests of the REST service built from the context, each on a fresh
 * background thread, and delivers results on the Android main thread. A success passes the
 * response object on, and a failure passes only the throwable's message text. Each call returns at
 * once, and the callback fires later.
 */
package com.ixdalix.android.domain.chat

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.SendBirdCallBack
import com.ixdalix.android.service.rest.SendBirdService
import com.ixdalix.android.service.rest.form.chat.SendBirdForm
import com.ixdalix.android.service.rest.response.chat.SendBirdResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChatInteractor(val context: Context) : BaseInteractor(), ChatContract.Interactor {
    /**
     * Built once per interactor, so both requests share the same service instance.
     */
    private val apiService = SendBirdService.create(context)

    override fun getUser(id: String, callback: SendBirdCallBack) {
        apiService.getUser(id)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: SendBirdResponse ->
                    callback.onSuccess(response)
                }) { throwable: Throwable -> callback.onError(throwable.message.toString()) }

    }

    override fun createUser(form: SendBirdForm, callback: SendBirdCallBack) {
        apiService.createUser(form)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: SendBirdResponse ->
                    callback.onSuccess(response)
                }) { throwable: Throwable -> callback.onError(throwable.message.toString()) }
    }

}
