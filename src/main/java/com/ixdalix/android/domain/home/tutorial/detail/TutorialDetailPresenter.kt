/*
 * Runs one tutorial detail load. It shows a loading dialog, asks the interactor for the key's
 * data, and on either outcome hides the dialog before it updates the view.
 */
package com.ixdalix.android.domain.home.tutorial.detail

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse

class TutorialDetailPresenter(
    view: TutorialDetailContract.View,
    interactor: TutorialDetailContract.Interactor
) :
    BasePresenter<TutorialDetailContract.View, TutorialDetailContract.Interactor>(
        view,
        interactor
    ),
    TutorialDetailContract.Presenter {
    override fun onCreate() {
    }

    override fun loadData(key: Int) {
        view.showLoadingDialog()

        interactor.getData(key, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()

                // resp.data is cast to a list of strings, the image URLs the detail adapter loads;
                // a value that is not a list throws ClassCastException here.
                val items = resp.data as List<String>
                view.loadData(items)
            }

            override fun onError(msg: String, code: Int) {
                // Every error, whatever its message or code, ends in the not-found state.
                view.hideLoadingDialog()
                view.errorNotFound()
            }
        })
    }
}
