/*
 * Pages through the product list for the view, keeping the next page number as its only state.
 */
package com.ixdalix.android.domain.klikhome

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.product.ProductResponse

class KlikHomePresenter(view: KlikHomeContract.View, interactor: KlikHomeContract.Interactor
) : BasePresenter<KlikHomeContract.View, KlikHomeContract.Interactor>(view, interactor), KlikHomeContract.Presenter{
    // a negative page means there is nothing more to load
    private var page: Int = 1

    /**
     * Resets to the first page, so a new start replaces the list instead of appending to it.
     */
    override fun onCreate() {
        page = 1
        loadData()
    }

    override fun loadData() {
        // After an empty page or an error, no request is made and no loading dialog is shown.
        if(page < 0) return
        view.showLoadingDialog()
        interactor.loadData(page,
                object : RequestCallback {
                    override fun onSuccess(resp: BaseResponse<*>) {
                        // Example: from page 1, ten items go to view.loadData and page becomes 2.
                        // Ten more go to addData and page becomes 3. An empty list then sets page
                        // to -1, so later calls return at once.
                        val data = (resp.data as List<ProductResponse>)
                        if (data.isEmpty()) {
                            page = -1
                        } else {
                            if (page > 1){
                                this@KlikHomePresenter.view.addData(data)
                            } else {
                                this@KlikHomePresenter.view.loadData(data)
                            }
                            page++
                        }
                        this@KlikHomePresenter.view.hideLoadingDialog()
                    }

                    override fun onError(msg: String, code: Int) {
                        this@KlikHomePresenter.view.hideLoadingDialog()
                        page = -1
                    }
                })
    }
}
