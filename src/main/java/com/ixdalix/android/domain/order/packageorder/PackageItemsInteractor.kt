/*
 * Fetches the package list: loadData passes the ApiService call to handleRequest, which reports
 * the outcome through the given callback.
 */
package com.ixdalix.android.domain.order.packageorder

import android.content.Context
import com.ixdalix.android.base.BaseInteractor
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.ApiService

class PackageItemsInteractor(val context: Context): BaseInteractor(), PackageItemsContract.Interactor {

    /**
     * Built once per interactor from the context it was created with.
     */
    val apiService: ApiService = ApiService.create(context)

    override fun loadData(callback: RequestCallback) {
        handleRequest(apiService.getPackageList(), context, callback)
    }

}
