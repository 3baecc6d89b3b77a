/*
 * Declares the air conditioner order screen's contract. The Presenter's initData starts the screen
 * load, and the Interactor answers remote requests through RequestCallback while getBuilding and
 * getBrands return cached lists directly. The View receives each piece through its own setter or
 * load method, so pieces can arrive in any order. checkPrice, getServices and loadPromo refresh
 * single parts later, and checkPromo hands its outcome to the caller's callback instead of the
 * view.
 */
package com.ixdalix.android.domain.order.airconditioner

import com.ixdalix.android.base.IBaseInteractor
import com.ixdalix.android.base.IBaseView
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData
import com.ixdalix.android.service.local.domain.service.model.Additional
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.service.GroupServiceResponse
import com.ixdalix.android.service.rest.response.service.ServiceQuestionResponse

interface AirConditionerContract {
  interface View : IBaseView {
    fun setGenericPayment(data: List<PaymentGenericResponse>)
    fun setBrands(data: List<ACBrandData>)
    fun setServiceItems(data: List<GroupServiceResponse>)
    fun setPrice(resp: PriceResponse)
    fun loadAddress(data: List<AddressResponse>)
    fun setDefaultAddress(data: AddressResponse)
    fun loadInfo(data: InsuranceInfoResponse)
    /**
     * Called when the first request of initData fails, so the screen can react to a failed start.
     */
    fun errorInit()
    /**
     * Receives null when the tips request fails.
     */
    fun loadTips(tips: String?)
    fun loadProblems(problems: List<ServiceQuestionResponse>)
    fun setBuilding(data: List<Additional>)
    fun setPayment(payments: List<PaymentResponse>)
    fun loadAvailablePromo(data: AvailablePromoResponse)
  }

  interface Presenter {
    fun initData(id: Int)
    fun checkPrice(form: PriceCheckForm)
    /**
     * Unlike the other presenter methods, the result goes to requestCallback rather than to a View
     * method.
     */
    fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback)
    fun getServices(id: Int, regionId: Int)
    fun loadPromo(type: Int, branchId: Int?, price: String?)
  }

  interface Interactor : IBaseInteractor {
    fun initData(id: Int, callback: RequestCallback)
    fun getDefaultAddress(callback: RequestCallback)
    fun getGenericPayment(id: Int, callback: RequestCallback)
    fun getPrice(form: PriceCheckForm, callback: RequestCallback)
    fun getPromo(form: CheckPromoForm, callback: RequestCallback)
    fun getServiceItems(id: Int, regionId: Int, callback: RequestCallback)
    fun getAddress(id: Int, callback: RequestCallback)
    fun getInsuranceInfo(callback: RequestCallback)
    fun getTips(id: Int, callback: RequestCallback)
    fun getServiceProblems(type: Int, callback: RequestCallback)
    /**
     * These two are synchronous and read the local cache, not the network.
     */
    fun getBuilding(): List<Additional>
    fun getBrands(): List<ACBrandData>
    fun getAvailablePromo(form: AvailablePromoForm, callback: RequestCallback)
  }
}
