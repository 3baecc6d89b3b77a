/*
 * Declares the tutorial screen's view, presenter and interactor roles; the presenter role adds no
 * methods of its own.
 */
package com.ixdalix.android.domain.home.tutorial

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback

interface TutorialContract {
    interface View : IBaseView {
        fun loadTutorial(data: List<String>)
        fun loadError()
    }
    interface Presenter
    interface Interactor : IBaseInteractor {
        fun getData(callback: RequestCallback)
    }
}
