/*
 * Declares the profile screen's roles. The view receives the loaded account and a save
 * confirmation, and the presenter takes the edited values with an optional birthdate. The
 * interactor loads the account or sends a FormUpdate, reporting through a RequestCallback.
 */
package com.ixdalix.android.domain.setting.profile

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.profile.FormUpdate
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface EditProfileContract {

    interface View : IBaseView{
        fun updateAccount(accountResponse: AccountResponse)
        fun updateSuccess()
    }

    interface Presenter{
        fun saveUser(fullName : String, email : String, phone : String, gender : String, birthdate : String?)
    }

    interface Interactor : IBaseInteractor{
        fun loadAccount(callback: RequestCallback)
        fun saveData(form: FormUpdate, callback: RequestCallback)

    }


}
