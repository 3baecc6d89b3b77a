/*
 * Runs the membership load: onCreate shows a loading dialog and asks the interactor for data, and
 * either outcome hides the dialog before the view shows the tiers or an error message.
 */
package com.ixdalix.android.domain.membership

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.MembershipResponse

class MembershipPresenter(view: MembershipContract.View, interactor:MembershipContract.Interactor) : BasePresenter<MembershipContract.View, MembershipContract.Interactor>(view,interactor), MembershipContract.Presenter {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The cast assumes the body is a MembershipResponse; any other type throws
                // ClassCastException here, after the dialog is already hidden.
                val data = resp.data as MembershipResponse
                view.loaData(data)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }
}
