/*
 * Drives the air conditioner order screen. initData first fetches the generic payment options.
 * Only on success does it fill brands and buildings from the cache and fan out independent
 * requests for payment methods, insurance info, default and saved addresses, tips and questions,
 * each reporting to its own view method. The available-promo request starts at once and runs
 * alongside the rest. Price checks, service groups and promo checks are later calls that wrap the
 * loading dialog around a single request.
 */
package com.ixdalix.android.domain.order.airconditioner

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.service.rest.form.order.PriceCheckForm
import com.ixdalix.android.service.rest.form.promo.AvailablePromoForm
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromoResponse
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.ixdalix.android.service.rest.response.service.GroupServiceResponse
import com.ixdalix.android.service.rest.response.service.ServiceQuestionResponse

class AirConditionerPresenter(
    view: AirConditionerContract.View, interactor: AirConditionerContract.Interactor
) : BasePresenter<AirConditionerContract.View, AirConditionerContract.Interactor>(
    view, interactor
), AirConditionerContract.Presenter {

  override fun initData(id: Int) {
    view.showLoadingDialog()
    // Everything else in the initial load hangs off this request, so if it fails the view gets
    // errorInit and none of the follow-up requests run.
    interactor.getGenericPayment(id, object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        val payments = response.data as List<PaymentGenericResponse>

        view.setGenericPayment(payments)
        view.setBrands(interactor.getBrands())
        view.setBuilding(interactor.getBuilding())
        // A failure here is ignored, leaving the view without a payment list.
        interactor.initData(id, object : RequestCallback {
          override fun onSuccess(response: BaseResponse<*>) {
            view.setPayment(response.data as List<PaymentResponse>)
          }

          override fun onError(error: String, code: Int) {
          }
        })
        // These four calls do not wait for one another, so their view callbacks may arrive in any
        // order.
        loadInfo()
        loadDefaultAddress(id)
        loadTips(id)
        loadQuestions(id)
      }

      override fun onError(error: String, code: Int) {
        view.hideLoadingDialog()
        view.errorInit()
      }
    })
    // Sent before the payment result arrives, with no branch or price, so the first promo list
    // does not depend on initData succeeding.
    loadPromo(id, null, null)
  }

  override fun checkPrice(form: PriceCheckForm) {
    view.showLoadingDialog()
    interactor.getPrice(form, object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.hideLoadingDialog()
        view.setPrice(response.data as PriceResponse)
      }

      override fun onError(error: String, code: Int) {
        view.hideLoadingDialog()
        view.showCustomError(error)
      }
    })
  }

  override fun checkPromo(form: CheckPromoForm, requestCallback: RequestCallback) {
    view.showLoadingDialog()
    interactor.getPromo(form, object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.hideLoadingDialog()
        requestCallback.onSuccess(response)
      }

      override fun onError(error: String, code: Int) {
        view.hideLoadingDialog()
        // The caller's callback gets only the message; the error code is dropped.
        requestCallback.onError(error)
      }
    })
  }

  override fun getServices(id: Int, regionId: Int) {
    view.showLoadingDialog()
    interactor.getServiceItems(id, regionId, object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.hideLoadingDialog()
        val res = response.data as List<GroupServiceResponse>

        view.setServiceItems(res)
      }

      override fun onError(error: String, code: Int) {
        view.hideLoadingDialog()
        view.showNetworkError()
      }
    })
  }

  /**
   * Only the view's promo list changes on success; a failure leaves whatever the view already
   * shows.
   */
  override fun loadPromo(type: Int, branchId: Int?, price: String?) {
    interactor.getAvailablePromo(AvailablePromoForm(type, branchId, price),
        object : RequestCallback {
          override fun onSuccess(response: BaseResponse<*>) {
            view.loadAvailablePromo(response.data as AvailablePromoResponse)
          }

          override fun onError(error: String, code: Int) {
          }
        })
  }

  /**
   * Loads the default address when the presenter is created, independently of initData, which
   * requests it again through loadDefaultAddress.
   */
  override fun onCreate() {
    interactor.getDefaultAddress(object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.setDefaultAddress(response.data as AddressResponse)
      }

      override fun onError(error: String, code: Int) {
      }
    })
  }

  private fun loadDefaultAddress(id: Int) {
    interactor.getDefaultAddress(object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.setDefaultAddress(response.data as AddressResponse)
      }

      // With no default address, the dialog from initData is closed and service groups are fetched
      // with region 0; for example, order id 5 becomes getServices(5, 0).
      override fun onError(error: String, code: Int) {
        view.hideLoadingDialog()
        getServices(id, 0)
      }
    })
    // Runs at once, not after the default address; a failure gives the view an empty list so it
    // still gets a loadAddress call.
    interactor.getAddress(id, object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.loadAddress(response.data as List<AddressResponse>)
      }

      override fun onError(error: String, code: Int) {
        view.loadAddress(ArrayList())
      }
    })
  }

  private fun loadInfo() {
    interactor.getInsuranceInfo(object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.loadInfo(response.data as InsuranceInfoResponse)
      }

      override fun onError(error: String, code: Int) {
      }
    })
  }

  private fun loadTips(id: Int) {
    interactor.getTips(id, object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.loadTips(response.data as String)
      }

      // Either outcome reaches the view, with a failure passed as null.
      override fun onError(error: String, code: Int) {
        view.loadTips(null)
      }
    })
  }

  /**
   * The order id from initData is passed through as the question type.
   */
  private fun loadQuestions(type: Int) {
    interactor.getServiceProblems(type, object : RequestCallback {
      override fun onSuccess(response: BaseResponse<*>) {
        view.loadProblems(response.data as List<ServiceQuestionResponse>)
      }

      override fun onError(error: String, code: Int) {
      }
    })
  }

}
