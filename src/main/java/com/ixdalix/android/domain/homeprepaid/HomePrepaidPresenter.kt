/*
 * Asks the interactor for notification counts when onCreate runs, and passes a successful result
 * to the view's badges.
 */
package com.ixdalix.android.domain.homeprepaid

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.notification.NotificationCount

class HomePrepaidPresenter(view: HomePrepaidContract.View, interactor: HomePrepaidContract.Interactor) : BasePresenter<HomePrepaidContract.View, HomePrepaidContract.Interactor>(view, interactor), HomePrepaidContract.Presenter {
    override fun onCreate() {
        interactor.getNotificationCount(object : RequestCallback{
            override fun onSuccess(resp: BaseResponse<*>) {
                // Assumes the response data is a NotificationCount, so any other type throws
                // ClassCastException here.
                val data = resp.data as NotificationCount
                view.loadNotificationCount(data)
            }

            // Errors are ignored, so the badges keep whatever they showed before.
            override fun onError(msg: String, code: Int) {

            }
        })
    }
}
