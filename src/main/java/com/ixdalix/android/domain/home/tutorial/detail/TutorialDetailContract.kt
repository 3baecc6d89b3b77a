/*
 * Defines the screen's roles: the view shows URLs or not-found, the presenter loads by key, and
 * the interactor fetches by key into a RequestCallback.
 */
package com.ixdalix.android.domain.home.tutorial.detail

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback

interface TutorialDetailContract {
    interface View : IBaseView {
        fun loadData(data: List<String>)
        fun errorNotFound()
    }

    interface Presenter {
        fun loadData(key: Int)
    }

    interface Interactor : IBaseInteractor {
        fun getData(key: Int, callback: RequestCallback)
    }
}
