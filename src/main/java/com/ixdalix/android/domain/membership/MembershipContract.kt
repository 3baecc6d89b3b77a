/*
 * Declares the membership screen's roles: the interactor reports the fetch to a RequestCallback,
 * the view receives the MembershipResponse through loaData, and Presenter declares no members.
 */
package com.ixdalix.android.domain.membership

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.account.MembershipResponse

interface MembershipContract {

    interface View : IBaseView {
        fun loaData(data: MembershipResponse)
    }

    interface Presenter

    interface Interactor : IBaseInteractor {
        fun loadData(callback: RequestCallback)
    }

}
