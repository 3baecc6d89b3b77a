/*
 * Pages through orders for the schedule view. page holds the next page number, or -1 once an empty
 * page or an error ends paging. loading blocks a second request while one is in flight. onCreate
 * resets both and increments request, so late answers from an earlier run are dropped. loadNewData
 * hands raw orders to the view, while loadData groups them under day headers.
 */
package com.ixdalix.android.domain.myorders.schedule

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.myorders.model.OrderData
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse

import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class OrdersSchedulePresenter(view: OrdersScheduleContract.View, interactor: OrdersScheduleContract.Interactor) :
  BasePresenter<OrdersScheduleContract.View, OrdersScheduleContract.Interactor>(view, interactor),
  OrdersScheduleContract.Presenter {

  private var page = 1
  private var loading: Boolean = false
  /**
   * Counts page request runs. A response from an earlier run is ignored once onCreate starts a new one.
   */
  private var request = 0

  override fun onCreate() {
    page = 1
    // The flag is cleared here so a restart is not blocked by a previous-run request, because that
    // request's answer will be ignored and will never reset the flag.
    loading = false
    request += 1
    loadNewData()
  }

  override fun loadData() {
    if (page > 0) {
      view.showLoadingDialog()
      interactor.loadData(page, object : RequestCallback {
        override fun onSuccess(resp: BaseResponse<*>) {
          val list = resp.data as List<MyOrderResponse>
          val newData = ArrayList<OrderData>()

          var prevDate = ""
          val locale = Locale("in", "ID")
          // Parses the response date text and renders it as day, short month and year, with month
          // names taken from the locale above.
          val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(locale)
          for (response in list) {
            // Insert a date header whenever the day changes
            val datetime = DateTime.parse(response.date, formatter).toString("dd MMM yyyy", locale)
            // Only consecutive orders share a header. Days A, A, B, A give header A, two orders,
            // header B, one order, then header A again and one order.
            if (datetime != prevDate) {
              val data = OrderData()
              data.title = datetime
              newData.add(data)
              prevDate = datetime
            }

            val data = OrderData()
            data.orderResponse = response
            newData.add(data)
          }

          if (newData.isEmpty()) {
            page = -1
          } else {
            if (page > 1) {
              view.addData(newData)
            } else {
              view.loadData(newData)
            }

            page += 1
          }

          view.hideLoadingDialog()
        }

        override fun onError(msg: String, code: Int) {
          view.hideLoadingDialog()
          // A failure on the first page shows the error view. A failure on a later page only stops
          // paging and keeps the rows already shown.
          if (page == 1) {
            view.loadError()
          }
          page = -1
        }
      })
    }
  }

  override fun loadNewData() {
    if (page > 0 && !loading) {
      view.showLoadingDialog()
      loading = true
      val current = request
      interactor.loadData(page, object : RequestCallback {
        override fun onSuccess(resp: BaseResponse<*>) {
          // For example, if onCreate raises request to 2 while page 3 of run 1 is pending, that
          // answer sees current as 1 and returns without touching page or the view.
          if (current != request) return
          val list = resp.data as List<MyOrderResponse>
          if (list.isEmpty()) {
            if (page == 1) {
              view.loadError()
            }
            page = -1
          } else {
            if (page > 1) {
              view.addNewData(list)
            } else {
              view.loadNewData(list)
            }

            page += 1
          }

          loading = false
          view.hideLoadingDialog()
        }

        override fun onError(msg: String, code: Int) {
          if (current != request) return
          view.hideLoadingDialog()
          loading = false
          if (page == 1) {
            view.loadError()
          }
          page = -1
        }
      })
    }
  }
}
