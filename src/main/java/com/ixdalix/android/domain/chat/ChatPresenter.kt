/*
 * Turns the interactor's callbacks into a single boolean for the view, for both the user lookup
 * and the user creation. Success gives true and any error gives false, so the view cannot tell a
 * missing user from a network failure.
 */
package com.ixdalix.android.domain.chat

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.SendBirdCallBack
import com.ixdalix.android.service.rest.form.chat.SendBirdForm
import com.ixdalix.android.service.rest.response.chat.SendBirdResponse

class ChatPresenter(view: ChatContract.View, interactor: ChatContract.Interactor) :
        BasePresenter<ChatContract.View, ChatContract.Interactor>(view, interactor), ChatContract.Presenter {

    override fun onCreate() {

    }

    override fun getUser(id: String) {
        interactor.getUser(id, object : SendBirdCallBack {
            override fun onSuccess(resp: SendBirdResponse) {
                view.userResponse(true)
            }

            override fun onError(msg: String, code: Int) {
                view.userResponse(false)
            }
        })
    }

    override fun createUser(id: String, name: String, avatar: String) {
        // Arguments go into the form in the order id, name, avatar, and reordering them would swap
        // the fields sent to the service.
        interactor.createUser(SendBirdForm(id, name, avatar), object : SendBirdCallBack {
            override fun onSuccess(resp: SendBirdResponse) {
                view.userResponse(true)
            }

            override fun onError(msg: String, code: Int) {
                view.userResponse(false)
            }
        })
    }
}
