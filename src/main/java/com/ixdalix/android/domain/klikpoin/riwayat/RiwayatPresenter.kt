package com.ixdalix.android.domain.klikpoin.riwayat

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.Paging
import com.ixdalix.android.service.rest.response.klikpoin.HistoryResponse

/**
 * Shows a loading dialog, fetches a page and hides the dialog in both outcomes. It then tells the
 * view either the rows or an error. Errors are only surfaced for page 1, so a failure while
 * scrolling keeps rows that are already shown.
 */
class RiwayatPresenter(view: RiwayatContract.View, interactor: RiwayatContract.Interactor) :
    BasePresenter<RiwayatContract.View, RiwayatContract.Interactor>(view, interactor),
    RiwayatContract.Presenter {

    override fun onCreate() {}

    override fun loadData(page: Int, limit: Int) {
        view.showLoadingDialog()
        interactor.loadData(page, limit, object : RequestCallback {

            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The response data is expected to be a Paging of history rows; any other type
                // throws ClassCastException here.
                val paging = resp.data as Paging<HistoryResponse>
                // An empty first page shows the error state. An empty later page reaches
                // loadSuccess, where size 0 ends paging.
                if (page == 1 && paging.data.isEmpty()) {
                    view.loadError()
                } else {
                    view.loadSuccess(paging.data)
                }
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                // Errors on later pages are silent. The activity's counter does not advance, so
                // that page can be retried.
                if (page == 1) {
                    view.loadError()
                }
            }
        })
    }
}
