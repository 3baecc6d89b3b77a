/*
 * Drives the package order screen. Each public method asks the interactor for data, and its
 * callback casts resp.data to the expected type and passes it to the view. Calls that show the
 * loading dialog hide it on both success and error. init starts further requests only after the
 * default address result, and getPayments issues two requests with only the first tied to the
 * dialog. getPackageItem is the only method that shows an error message to the user.
 */
package com.ixdalix.android.domain.order.packageorder.order

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PackagePriceCheckForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderItemResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

class PackageOrderPresenter(view: PackageOrderContract.View, interactor: PackageOrderContract.Interactor) : BasePresenter<PackageOrderContract.View, PackageOrderContract.Interactor>(view, interactor), PackageOrderContract.Presenter {
    override fun checkPrice(form: PackagePriceCheckForm) {
        view.showLoadingDialog()
        interactor.checkPrice(form, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                // The cast throws a ClassCastException if the data has another type.
                val data = resp.data as PriceResponse
                view.setPrice(data)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
            }
        })
    }

    override fun loadPackageOrder(regionId: Int) {
        interactor.loadPackageData(regionId, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                // Generic types are erased, so this cast checks only that data is a List; a wrong
                // element type fails later, where an item is read.
                val data = resp.data as List<PackageOrderResponse>
                view.loadPackageData(data)
            }

            override fun onError(msg: String, code: Int) {

            }
        })
    }

    /**
     * Both requests are issued here, one after the other, and each callback updates the view on
     * its own.
     */
    override fun init(id: Int) {
        interactor.getDefaultAddress(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val data = resp.data as AddressResponse
                view.setDefaultAddress(data)
                // Insurance info and tips are fetched only after a default address arrives, so
                // they are never loaded when that request fails.
                loadInfo()
                loadTips(id)
            }

            override fun onError(msg: String, code: Int) {
                // With no default address, the screen falls back to the package list for region 0.
                loadPackageOrder(0)
            }
        })

        interactor.getAddress(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val data = resp.data as List<AddressResponse>
                view.loadAddress(data)
            }

            override fun onError(msg: String, code: Int) {
                // A failure shows as an empty address list instead of an error.
                view.loadAddress(ArrayList())
            }
        })
    }

    override fun getPackageItem(id: Int) {
        view.showLoadingDialog()
        interactor.loadPackageItem(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                val data = resp.data as List<PackageOrderItemResponse>
                view.loadItem(data)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
                view.showCustomError(msg)
            }
        })
    }

    override fun getPayments(id: Int) {
        // Only the generic payment callbacks hide the dialog; the getPayment request below does
        // not touch it.
        view.showLoadingDialog()
        interactor.getGenericPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.hideLoadingDialog()
                view.setGenericPayment(resp.data as List<PaymentGenericResponse>)
            }

            override fun onError(msg: String, code: Int) {
                view.hideLoadingDialog()
            }
        })
        interactor.getPayment(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                view.setPayment(resp.data as List<PaymentResponse>)
            }

            // A failure leaves the payment methods unset.
            override fun onError(msg: String, code: Int) {
            }
        })
    }

    private fun loadInfo() {
        interactor.getInsuranceInfo(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val response = resp.data as InsuranceInfoResponse
                view.loadInfo(response)
            }

            override fun onError(msg: String, code: Int) {

            }
        })
    }

    private fun loadTips(id: Int) {
        interactor.getTips(id, object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val data = resp.data as String
                view.loadTips(data)
            }

            override fun onError(msg: String, code: Int) {
                // This is the only path that passes null to loadTips.
                view.loadTips(null)
            }
        })
    }

    /**
     * Overrides the BasePresenter hook without doing anything.
     */
    override fun onCreate() {
        
    }
}
