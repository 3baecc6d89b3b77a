/*
 * Defines the logout roles. The presenter calls the interactor, the interactor reports back
 * through RequestCallback, and the presenter then tells the view.
 */
package com.ixdalix.android.domain.setting

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback

interface SettingContract {
    interface View : IBaseView {
        fun logoutSuccess()
    }

    interface Presenter {
        fun logout()
    }

    interface Interactor : IBaseInteractor {
        fun logout(callback: RequestCallback)
    }
}
