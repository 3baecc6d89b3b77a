/*
 * Declares the chat screen's view, presenter and interactor roles: the presenter looks up or
 * creates a chat user through the interactor, and the view only ever receives a yes/no result.
 */
package com.ixdalix.android.domain.chat

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.SendBirdCallBack
import com.ixdalix.android.service.rest.form.chat.SendBirdForm

interface ChatContract {
    interface View : IBaseView {
        fun userResponse(exist: Boolean)
    }

    interface Presenter {
        fun getUser(id: String)
        fun createUser(id: String, name: String, avatar: String)
    }

    interface Interactor : IBaseInteractor {
        fun getUser(id: String, callback: SendBirdCallBack)
        fun createUser(form: SendBirdForm, callback: SendBirdCallBack)
    }
}
