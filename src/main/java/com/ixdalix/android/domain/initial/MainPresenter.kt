/*
 * Connects the initial screen to the interactor. onCreate starts the sync with the presenter
 * itself as the SynchronizedListener, and each listener callback is forwarded to a single view
 * method.
 */
package com.ixdalix.android.domain.initial

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.account.AccountResponse

class MainPresenter(
    initView: InitialContract.View,
    initInteractor: InitialContract.Interactor
) : BasePresenter<InitialContract.View, InitialContract.Interactor>(initView, initInteractor),
    SynchronizedListener, InitialContract.Presenter {

    override fun sendToken(token: String) {
        // Both callbacks are empty, so the outcome of the token update never reaches the view.
        getInteractor().sendToken(token, object : RequestCallback {
            override fun onError(msg: String, code: Int) {
            }

            override fun onSuccess(resp: BaseResponse<*>) {
            }
        })
    }

    override fun onCreate() {
        // Passes itself as the listener, so the sync results come back through the overrides
        // below.
        getInteractor().init(this)
    }

    override fun onSyncSuccess() {
        getView().navigateMainScreen()
    }

    override fun onSyncError(error: String) {
        getView().showError(error)
    }

    override fun accountLoaded(account: AccountResponse) {
        getView().loadAccount(account)
    }

    override fun NoNetworkError(error: String) {
        getView().networkException(error)
    }
}
