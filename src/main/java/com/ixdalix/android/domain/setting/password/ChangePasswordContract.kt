/*
 * Declares the roles for changing a password. The presenter takes the two plain strings, while the
 * interactor takes them packed into a FormPassword and reports back through a RequestCallback.
 */
package com.ixdalix.android.domain.setting.password

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.profile.FormPassword

interface ChangePasswordContract {

    interface View : IBaseView{
    }

    interface Presenter{
        fun savePassword(oldPass : String, password : String)
    }

    interface Interactor : IBaseInteractor{
        fun savePassword(form : FormPassword, callback: RequestCallback)
    }

}
