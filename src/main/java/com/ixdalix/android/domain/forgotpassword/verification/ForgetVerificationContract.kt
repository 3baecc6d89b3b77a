/*
 * Declares the view, presenter and interactor roles for resending a verification code by numeric
 * id, with the result reported through a callback.
 */
package com.ixdalix.android.domain.forgotpassword.verification

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback

interface ForgetVerificationContract {

    interface View : IBaseView {
        fun resendSuccess()
    }

    interface Presenter {
        /**
         * The presenter receives only the id; the interactor receives the id plus the callback
         * that reports back.
         */
        fun resendOtp(id: Int)
    }

    interface Interactor : IBaseInteractor {
        fun resendOtp(id: Int, callback: RequestCallback)
    }

}
