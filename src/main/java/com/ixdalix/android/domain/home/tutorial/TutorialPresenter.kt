/*
 * Drives the tutorial screen. onCreate shows a loading dialog and asks the interactor for data. On
 * either outcome it hides the dialog before passing the list or an error to the view.
 */
package com.ixdalix.android.domain.home.tutorial

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse

class TutorialPresenter(
    view: TutorialContract.View,
    interactor: TutorialContract.Interactor
) : BasePresenter<TutorialContract.View, TutorialContract.Interactor>(view, interactor),
    TutorialContract.Presenter {

    override fun onCreate() {
        view.showLoadingDialog()
        interactor.getData(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()

                // The cast is unchecked, so the element types of the list are not verified here.
                @Suppress("UNCHECKED_CAST")
                view.loadTutorial(resp.data as List<String>)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.loadError()
            }

        })
    }
}
