/*
 * Defines the referral contract: the view receives the referral information through loaData, the
 * interactor fetches it without arguments, and the presenter interface declares nothing.
 */
package com.ixdalix.android.domain.referral

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.account.ReferralInformationResponse

interface ReferralContract {
    interface View : IBaseView {
        fun loaData(data: ReferralInformationResponse)
    }

    interface Interactor : IBaseInteractor {
        fun loadData(callback: RequestCallback)
    }

    interface Presenter {
    }
}
