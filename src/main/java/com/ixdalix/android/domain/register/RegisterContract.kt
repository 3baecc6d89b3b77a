/*
 * Defines the roles in the registration flow: the View reports the outcome, the Presenter takes a
 * form from the view, and the Interactor sends it and answers through a RequestCallback.
 */
package com.ixdalix.android.domain.register

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.register.RegisterForm
import com.ixdalix.android.service.rest.response.register.RegisterResponse

interface RegisterContract {
    interface Interactor: IBaseInteractor {
        fun register(form: RegisterForm, callback: RequestCallback)
    }

    interface View: IBaseView {
        fun registerSuccess(response: RegisterResponse)
    }

    interface Presenter {
        fun register(form: RegisterForm)
    }
}
