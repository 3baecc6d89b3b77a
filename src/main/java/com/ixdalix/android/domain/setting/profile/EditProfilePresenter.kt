/*
 * Loads the account when onCreate is called and saves edits. Each request is wrapped in the view's
 * loading dialog, which is hidden on both success and error before the view is updated.
 */
package com.ixdalix.android.domain.setting.profile

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.profile.FormUpdate
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse

class EditProfilePresenter(view: EditProfileContract.View,
                       interactor: EditProfileContract.Interactor): BasePresenter<EditProfileContract.View, EditProfileContract.Interactor>(view, interactor), EditProfileContract.Presenter{


    override fun onCreate() {

        // The dialog stays up until loadAccount calls back, so the fields are not meant to be
        // edited before the account arrives.
        view.showLoadingDialog()

        interactor.loadAccount(object: RequestCallback{

            override fun onSuccess(resp: BaseResponse<*>) {

                view.hideLoadingDialog()
                // Expects resp.data to be an AccountResponse; the view fills its fields from it.
                view.updateAccount(resp.data as AccountResponse)

            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })

    }

    override fun saveUser(fullName: String, email: String, phone: String, gender: String, birthdate: String?) {

        view.showLoadingDialog()

        // FormUpdate takes phone before email, the reverse of saveUser's parameters, so the
        // arguments are reordered here.
        interactor.saveData(FormUpdate(fullName, phone, email, gender, birthdate), object: RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The save response body is not read; the view shows its own fixed success
                // message.
                view.updateSuccess()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }


        })

    }
}
