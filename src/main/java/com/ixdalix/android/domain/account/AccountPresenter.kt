/*
 * Drives the account screen: onCreate requests the profile and the notification count, logout and
 * uploadProfile send their own requests, and each result goes back to the view. The profile,
 * logout and upload requests show the loading dialog first and hide it in their callbacks, while
 * the notification count request never touches it. After a successful upload, onCreate runs again
 * so the view gets the profile with the new avatar.
 */
package com.ixdalix.android.domain.account

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.profile.FormUpload
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.notification.NotificationCount

class AccountPresenter(view: AccountContract.View, interactor: AccountContract.Interactor) : BasePresenter<AccountContract.View, AccountContract.Interactor>(view,interactor), AccountContract.Presenter {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The cast throws ClassCastException if the response holds any other type.
                val data = resp.data as AccountResponse
                view.loadSuccess(data)
            }

            override fun onError(msg: String,code : Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
        interactor.getNotificationCount(object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                val data = resp.data as NotificationCount
                view.loadNotificationCount(data)
            }

            // A failed count is ignored, leaving the screen as it was.
            override fun onError(msg: String, code: Int) {
            }

        })
    }

    override fun logout() {
        view.showLoadingDialog()
        interactor.logout(object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.logoutSuccess()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }

    override fun uploadProfile(image: String) {
        view.showLoadingDialog()
        // Wraps the Base64 image string in the upload form.
        interactor.uploadProfile(FormUpload(image) , object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                // Reload the profile; its callback hides the loading dialog
                onCreate()
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }

        })
    }
}
