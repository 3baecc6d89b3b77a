/*
 * Groups the view, interactor and presenter interfaces for verification: the presenter turns user
 * actions into interactor calls with a RequestCallback, then reports results to the view's success
 * methods.
 */
package com.ixdalix.android.domain.register.verification

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback

interface VerificationContract {
    interface View : IBaseView{
        fun resendSuccess()
        fun verifSuccess()
    }

    interface Interactor : IBaseInteractor{
        fun resendOtp(id: Int, callback: RequestCallback)
        fun verif(code : String, id: Int, callback: RequestCallback)
    }

    interface Presenter{
        fun resendOtp(id: Int)
        fun attemptVerif(code : String, id: Int)
    }

}
