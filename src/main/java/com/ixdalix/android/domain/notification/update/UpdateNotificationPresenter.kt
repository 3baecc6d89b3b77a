/*
 * Keeps paging state for update notifications and turns responses into view calls. onCreate starts
 * a new generation: page back to 1, loading cleared, request counter bumped, then a fetch.
 * loadData sends one request at a time for the current page, replaces the list on page 1 and
 * appends afterwards, and stops once a page is empty or fails.
 */
package com.ixdalix.android.domain.notification.update

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.notification.ReadNotificationForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.notification.NotificationUpdateResponse

class UpdateNotificationPresenter constructor(view: UpdateNotificationContract.View, interactor: UpdateNotificationContract.Interactor): BasePresenter<UpdateNotificationContract.View, UpdateNotificationContract.Interactor>(view, interactor), UpdateNotificationContract.Presenter {

    private var page: Int = 1

    private var loading: Boolean = false
    /**
     * Generation counter; callbacks compare their captured copy with it, so answers from before
     * the last onCreate are ignored and cannot touch page or loading.
     */
    private var request: Int = 0

    override fun onCreate() {
        page = 1
        request++
        loading = false
        loadData()
    }
    override fun loadData() {
        // page of zero or less marks the end of data and loading marks a request in flight; either
        // makes this call a no-op.
        if(page > 0 && !loading) {
            loading = true
            val current = request
            view.showLoadingDialog()
            interactor.loadData(page, object : RequestCallback {
                @Suppress("UNCHECKED_CAST")
                override fun onSuccess(resp: BaseResponse<*>) {
                    if (current != request) return
                    loading = false
                    val list = resp.data as List<NotificationUpdateResponse>
                    // page still holds the number just requested, since it only advances below.
                    if(page > 1) {
                        view.addNewNotification(list)
                    } else {
                        view.loadNotification(list)
                    }

                    // An empty page ends paging: pages 1 and 2 with items leave page at 3, and an
                    // empty page 3 sets it to -1.
                    if (list.isEmpty()) {
                        page = -1
                    } else {
                        page++
                    }
                }
                override fun onError(msg: String, code: Int) {
                    if (current != request) return
                    loading = false
                    view.hideLoadingDialog()
                    // page is still the failed page here, so only a first-page failure shows the
                    // empty panel.
                    if(page == 1) {
                        view.emptyNotification()
                    }
                    page = -1
                }
            })
        }
    }

    override fun readNotification(id: Int) {
        // After a successful read the list is reloaded from the start; a failed read is silently
        // dropped.
        interactor.readNotification(ReadNotificationForm("update", id), object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                onCreate()
            }
            override fun onError(msg: String, code: Int) { }
        })
    }
}
