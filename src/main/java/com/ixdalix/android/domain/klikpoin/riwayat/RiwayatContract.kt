/*
 * Binds the points history screen, its presenter and its network layer. The presenter asks the
 * interactor for a page and reports back to the view as either rows or an error.
 */
package com.ixdalix.android.domain.klikpoin.riwayat

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.klikpoin.HistoryResponse

interface RiwayatContract {

    interface View : IBaseView {

        fun loadSuccess(data: List<HistoryResponse>)

        fun loadError()
    }

    interface Presenter {

        /**
         * The default of 10 matches the row count the activities use to detect the last page.
         */
        fun loadData(page: Int, limit: Int = 10)
    }

    interface Interactor : IBaseInteractor {

        fun loadData(page: Int, limit: Int, callback: RequestCallback)
    }
}
