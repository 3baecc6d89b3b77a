/*
 * Drives the category screen: on creation it shows a loading dialog, asks the interactor for
 * categories, and on either outcome hides the dialog before passing the list or an error to the
 * view.
 */
package com.ixdalix.android.domain.order.deepcategory

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.service.DeepCategoryResponse

class DeepCleanCategoryPresenter(view: DeepCleanCategoryContract.View, interactor: DeepCleanCategoryContract.Interactor) :
        BasePresenter<DeepCleanCategoryContract.View, DeepCleanCategoryContract.Interactor>(view, interactor),
        DeepCleanCategoryContract.Presenter {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.loadCategory(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // The dialog is hidden on both paths so it is dismissed whether the request
                // succeeds or fails.
                view.hideLoadingDialog()
                // The cast is unchecked because of generic erasure, so the element type is not
                // verified here.
                val data = resp.data as List<DeepCategoryResponse>
                view.loadData(data)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.loadError()
            }
        })
    }
}
