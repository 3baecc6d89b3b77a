/*
 * Defines the contract for the package order confirmation flow. The activity implements View,
 * PackageOrderConfirmPresenter implements Presenter, and PackageOrderConfirmInteractor implements
 * Interactor. The interactor reports results through RequestCallback, and the presenter turns them
 * into View calls.
 */
package com.ixdalix.android.domain.order.packageorder.confirmation

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PackageOrderForm
import com.ixdalix.android.service.rest.response.account.AccountResponse

interface PackageOrderConfirmContract {

    interface Presenter{
        fun saveOrder(form: PackageOrderForm)
    }

    interface View: IBaseView {
        fun loadProfile(accountResponse: AccountResponse)
        fun orderSuccess(orderId: Int, url: String?)
    }

    interface Interactor: IBaseInteractor {
        fun loadProfile(callback: RequestCallback)
        fun saveOrder(form: PackageOrderForm, callback: RequestCallback)
    }

}
