/*
 * Packs the old and new passwords into a FormPassword and shows a loading dialog while the request
 * runs. It hides the dialog on either outcome before showing the server's message.
 */
package com.ixdalix.android.domain.setting.password

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.profile.FormPassword
import com.ixdalix.android.service.rest.response.BaseResponse

class ChangePasswordPresenter(view: ChangePasswordContract.View,
                              interactor: ChangePasswordContract.Interactor): BasePresenter<ChangePasswordContract.View, ChangePasswordContract.Interactor>(view, interactor), ChangePasswordContract.Presenter{


    /**
     * Left empty, so the presenter loads no data when created.
     */
    override fun onCreate() {

    }


    override fun savePassword(oldPass: String, password: String) {

        view.showLoadingDialog()

        interactor.savePassword(FormPassword(oldPass, password), object: RequestCallback{


            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // Expects the success payload in resp.data to be a String and shows it as the
                // success message.
                view.showCustomSuccess(resp.data as String)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })

    }
}
