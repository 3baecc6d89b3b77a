/*
 * Defines the screen's MVP contract. The View receives profile data, tip text and save results.
 * The Presenter starts tip loading and order saving. The Interactor issues the three requests, and
 * each reports back through a `RequestCallback`.
 */
package com.ixdalix.android.domain.order.common.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.LoginOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse
import com.ixdalix.android.service.rest.response.order.OrderMessageResp

interface OrderConfirmationContract {
    interface View : IBaseView {
        fun loadProfile(accountResponse: AccountResponse)
        fun loadInfo(info: String)
        /**
         * A null `url` means the order has no payment page to open.
         */
        fun orderSuccess(orderId: Int, message: OrderMessageResp, url: String?)
    }

    interface Presenter {
        /**
         * `type` is the service type id, passed through to the tips request even when null.
         */
        fun init(type: Int?)
        fun saveOrder(form: LoginOrderForm)
    }

    interface Interactor : IBaseInteractor {
        fun loadProfile(callback: RequestCallback)
        fun getInfo(serviceTypeId: Int?, callback: RequestCallback)
        fun saveOrder(form: LoginOrderForm, callback: RequestCallback)
    }
}
