/*
 * Drives the token request between view and interactor. It shows a loading dialog, starts the
 * request, and hides the dialog again on either outcome before passing the result on.
 */
package com.ixdalix.android.domain.forgotpassword

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.ResetPasswordResponse

class ForgotPasswordPresenter(view: ForgotPasswordContract.View, interactor: ForgotPasswordContract.Interactor) :
    BasePresenter<ForgotPasswordContract.View, ForgotPasswordContract.Interactor>(view, interactor),
    ForgotPasswordContract.Presenter {

  override fun onCreate() {}

  override fun requestToken(identity: String) {
    view.showLoadingDialog()
    interactor.requestToken(identity, object: RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        // The response data is cast to ResetPasswordResponse, so data of any other type throws
        // here instead of reaching the view.
        val data = resp.data as ResetPasswordResponse
        view.loadSuccess(data)
      }

      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })
  }
}
