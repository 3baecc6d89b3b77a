/*
 * Wraps the id and the password into a FormNewPassword and sends it through the interactor,
 * showing a loading dialog while the request runs.
 */
package com.ixdalix.android.domain.forgotpassword.newpass

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.profile.FormNewPassword
import com.ixdalix.android.service.rest.response.BaseResponse

class ResetPasswordPresenter(view: ResetPasswordContract.View, interactor: ResetPasswordContract.Interactor) :
    BasePresenter<ResetPasswordContract.View, ResetPasswordContract.Interactor>(view, interactor),
    ResetPasswordContract.Presenter {

  override fun onCreate() {}

  override fun savePassword(id: String, password: String) {
    view.showLoadingDialog()
    interactor.savePassword(FormNewPassword(id, password), object: RequestCallback {
      override fun onSuccess(resp: BaseResponse<*>) {
        view.hideLoadingDialog()
        view.loadSuccess()
      }

      // The dialog is hidden on failure too, and then the error message is shown. The code is
      // ignored, so the user stays on the form and can try again.
      override fun onError(msg: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(msg)
      }
    })
  }
}
