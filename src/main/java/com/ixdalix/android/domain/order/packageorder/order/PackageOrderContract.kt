/*
 * Declares the view, presenter and interactor roles of the package order screen. The presenter
 * calls interactor methods, each of which takes a RequestCallback. When a callback completes, the
 * presenter pushes the result to the view through its setters and loaders. Ids given to the
 * presenter are passed unchanged to the interactor calls.
 */
package com.ixdalix.android.domain.order.packageorder.order

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PackagePriceCheckForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderItemResponse
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

interface PackageOrderContract {
    /**
     * Screen side; IBaseView supplies the loading dialog and error calls that the presenter also
     * uses.
     */
    interface View : IBaseView {
        fun setPrice(resp: PriceResponse)
        fun loadPackageData(data: List<PackageOrderResponse>)
        fun loadAddress(data: List<AddressResponse>)
        fun setDefaultAddress(data: AddressResponse)
        fun loadInfo(data: InsuranceInfoResponse)
        /**
         * Receives null when the tips request fails.
         */
        fun loadTips(tips: String?)
        fun loadItem(items: List<PackageOrderItemResponse>)
        fun setPayment(payments: List<PaymentResponse>)
        fun setGenericPayment(data: List<PaymentGenericResponse>)
    }

    /**
     * init loads the default address and the address list; getPayments fills the view through
     * setGenericPayment and setPayment.
     */
    interface Presenter {
        fun checkPrice(form: PackagePriceCheckForm)
        fun loadPackageOrder(regionId: Int)
        fun init(id: Int)
        fun getPackageItem(id: Int)
        fun getPayments(id: Int)
    }

    /**
     * Each method starts one request and reports its outcome only through the given callback.
     */
    interface Interactor : IBaseInteractor {
        fun checkPrice(form: PackagePriceCheckForm, callback: RequestCallback)
        fun loadPackageData(id: Int, callback: RequestCallback)
        fun getAddress(id: Int, callback: RequestCallback)
        fun getPayment(id: Int, callback: RequestCallback)
        fun getDefaultAddress(callback: RequestCallback)
        fun getInsuranceInfo(callback: RequestCallback)
        fun getTips(id: Int, callback: RequestCallback)
        fun loadPackageItem(id: Int, callback: RequestCallback)
        fun getGenericPayment(id: Int, callback: RequestCallback)
    }
}
