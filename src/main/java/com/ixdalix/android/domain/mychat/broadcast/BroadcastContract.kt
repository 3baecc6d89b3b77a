/*
 * Declares the three roles of the broadcast screen: the view receives built rows, the presenter
 * triggers loading, and the interactor fetches one numbered page, reporting through a callback.
 */
package com.ixdalix.android.domain.mychat.broadcast

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.mychat.broadcast.model.BroadcastData

interface BroadcastContract {
    interface View : IBaseView {
        fun loadData(data: List<BroadcastData>)

        fun addData(data: List<BroadcastData>)
    }

    interface Presenter {
        fun loadData()
    }

    interface Interactor : IBaseInteractor {
        fun loadData(page: Int, callback: RequestCallback)
    }
}
