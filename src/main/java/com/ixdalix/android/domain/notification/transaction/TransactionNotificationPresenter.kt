/*
 * Drives paged loading of transaction notifications. page holds the next page to fetch (-1 once no
 * more exist), loading blocks overlapping requests, and request is a generation counter that
 * onCreate bumps so callbacks from an earlier run are dropped. Because onCreate also clears
 * loading, a restart can send a new request while an old one is still pending without the old
 * answer interfering.
 */
package com.ixdalix.android.domain.notification.transaction

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.notification.ReadNotificationForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.notification.NotificationTransactionResponse

class TransactionNotificationPresenter constructor(view: TransactionNotificationContract.View, interactor: TransactionNotificationContract.Interactor): BasePresenter<TransactionNotificationContract.View, TransactionNotificationContract.Interactor>(view, interactor), TransactionNotificationContract.Presenter {
    private var page: Int = 1
    private var loading: Boolean = false
    /**
     * Each callback captures this value at send time and returns early if onCreate has run since,
     * so a late response cannot append to a freshly restarted list.
     */
    private var request: Int = 0

    override fun onCreate() {
        page = 1
        request++
        loading = false
        loadData()
    }
    override fun loadData() {
        // Example: page 1 returns 10 items, so loadNotification runs and page becomes 2; page 2
        // returns none, so addNewNotification gets an empty list, page becomes -1 and later calls
        // do nothing until onCreate.
        if(page > 0 && !loading) {
            loading = true
            val current = request
            view.showLoadingDialog()
            interactor.loadData(page, object : RequestCallback {
                @Suppress("UNCHECKED_CAST")
                override fun onSuccess(resp: BaseResponse<*>) {
                    if (current != request) return
                    loading = false
                    val list = resp.data as List<NotificationTransactionResponse>
                    if(page > 1) {
                        view.addNewNotification(list)
                    } else {
                        view.loadNotification(list)
                    }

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
                    // Only a failure on the first page shows the empty panel; a failed later page
                    // keeps the items already shown, and either way paging stops.
                    if(page == 1) {
                        view.emptyNotification()
                    }
                    page = -1
                }
            })
        }
    }

    override fun readNotification(id: Int) {
        // On success the whole list is fetched again from page 1 through onCreate; failures are
        // ignored.
        interactor.readNotification(ReadNotificationForm("transaction", id), object: RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                onCreate()
            }
            override fun onError(msg: String, code: Int) { }
        })
    }
}
