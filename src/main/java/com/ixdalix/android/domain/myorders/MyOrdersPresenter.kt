/*
 * Fetches notification counts when onCreate is called, which the fragment does on every resume. A
 * successful result goes to the view's loadNotificationCount so it can refresh its badges.
 */
package com.ixdalix.android.domain.myorders

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.notification.NotificationCount

class MyOrdersPresenter(view: MyOrdersContract.View, interactor: MyOrdersContract.Interactor) :
    BasePresenter<MyOrdersContract.View, MyOrdersContract.Interactor>(view, interactor),
    MyOrdersContract.Presenter {
    override fun onCreate() {
        interactor.getNotificationCount(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // The success payload is cast directly, so this request must return
                // NotificationCount data.
                val count = resp.data as NotificationCount
                view.loadNotificationCount(count)
            }

            override fun onError(msg: String, code: Int) {

            }
        })
    }

}
