/*
 * Loads referral information as soon as onCreate is called. It shows a loading dialog and requests
 * the data, then hides the dialog on both outcomes before handing the response to the view or
 * showing the error message.
 */
package com.ixdalix.android.domain.referral

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.ReferralInformationResponse

class ReferralPresenter(
    view: ReferralContract.View,
    interactor: ReferralContract.Interactor
) : BasePresenter<ReferralContract.View, ReferralContract.Interactor>(view, interactor) {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The data is cast to ReferralInformationResponse, the type loaData expects.
                val data = resp.data as ReferralInformationResponse
                view.loaData(data)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }
}
