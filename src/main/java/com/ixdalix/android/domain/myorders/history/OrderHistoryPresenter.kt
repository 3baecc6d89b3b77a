/*
 * Pages through the user's order history from the interactor and passes each page to the view,
 * either as rows grouped under day headers (loadData) or as raw order lists (loadNewData), and
 * fetches tip options separately. The field page is shared by both loaders: it holds the next page
 * to request and becomes -1 after an empty page or a failure, which stops all further loads until
 * onCreate or a successful saveFeedback sets it back to 1. The loading flag and the requestGen
 * counter are used only by loadNewData. They block overlapping requests and let only the latest
 * request's callbacks change state.
 */
package com.ixdalix.android.domain.myorders.history

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.myorders.model.OrderData
import com.ixdalix.android.service.rest.form.order.FeedbackForm
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse
import com.ixdalix.android.service.rest.response.order.CleanerTips

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class OrderHistoryPresenter : BasePresenter<OrderHistoryContract.View, OrderHistoryContract.Interactor>, OrderHistoryContract.Presenter {

    /**
     * Next page to request, starting at 1. Page 1 replaces the view's list, higher pages append to
     * it, and any value of 0 or below means stop.
     */
    private var page = 1
    /**
     * True while a loadNewData request is pending; loadData neither reads nor sets it.
     */
    private var loading = false
    /**
     * Each loadNewData request increments this. A callback whose captured value no longer matches
     * has been superseded and returns without touching any state.
     */
    private var requestGen = 0

    constructor(view : OrderHistoryContract.View, interactor : OrderHistoryContract.Interactor) : super(view, interactor)

    /**
     * Resetting page before loading makes loadNewData replace the list, even if an earlier load
     * had ended paging; the tips request runs independently of the orders request.
     */
    override fun onCreate() {
        page = 1
        loadNewData()
        loadTips()
    }

    override fun loadData() {
        // A page of -1 means the end was reached or a request failed, so no request is sent.
        if (page > 0) {
            getView().showLoadingDialog()
            getInteractor().loadData(page, object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    // Unchecked cast; the response data is assumed to be a list of
                    // MyOrderResponse.
                    val orders = resp.data as List<MyOrderResponse>
                    val rows : MutableList<OrderData> = mutableListOf()

                    // Insert a date header before the first order of each day
                    var date : String = ""
                    // A header is added only when the day changes, so orders must arrive grouped
                    // by day: days A, A, B give header A, order, order, header B, order. The date
                    // variable starts empty on every page, so a day that continues onto the next
                    // page gets a second header there.
                    for (m in orders) {
                        val dtf = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                        // A date string that does not match this pattern makes parse throw inside
                        // the callback.
                        val dt = DateTime.parse(m.date, dtf)
                        val currentDate = dt.toString("dd MMM yyyy")
                        if (currentDate != date) {
                            date = currentDate
                            val titleData = OrderData()
                            titleData.title = date
                            rows.add(titleData)
                        }
                        val data = OrderData()
                        data.orderResponse = m
                        rows.add(data)
                    }

                    // The page checked here is still the one just requested, because the increment
                    // comes after the view update.
                    if (page > 1) {
                        getView().addData(rows)
                    } else {
                        getView().loadData(rows)
                    }
                    getView().hideLoadingDialog()
                    if (orders.isEmpty()) {
                        page = -1
                    } else {
                        page ++
                    }
                }

                override fun onError(msg: String, code: Int) {
                    getView().hideLoadingDialog()
                    // Only a failure on the first page shows the error state; a later failure just
                    // stops paging and keeps the rows already shown.
                    if (page == 1) {
                        getView().loadError()
                    }
                    page = -1
                }
            })
        }
    }

    override fun loadNewData() {
        if (page > 0) {
            // The page == 1 exception lets a restart override a request that is still in flight;
            // the generation check below then drops the older request's result.
            if (!loading || page == 1) {
                getView().showLoadingDialog()
                loading = true
                val gen = ++requestGen
                getInteractor().loadData(page, object : RequestCallback {
                    override fun onSuccess(resp: BaseResponse<*>) {
                        if (gen != requestGen) return
                        val orders = resp.data as List<MyOrderResponse>
                        // Unlike loadData, an empty first page here is reported as an error rather
                        // than shown as an empty list.
                        if(orders.isEmpty()){
                            if (page == 1) {
                                getView().loadError()
                            }
                            page = -1
                        }else{
                            if (page > 1) {
                                getView().addNewData(orders)
                            } else {
                                getView().loadNewData(orders)
                            }
                            page ++
                        }
                        getView().hideLoadingDialog()
                        loading = false
                    }

                    override fun onError(msg: String, code: Int) {
                        if (gen != requestGen) return
                        getView().hideLoadingDialog()
                        loading = false
                        if (page == 1) {
                            getView().loadError()
                        }
                        page = -1
                    }
                })
            }
        }
    }

    /**
     * Errors are ignored, so the view keeps whatever tips it already has.
     */
    override fun loadTips() {
        getInteractor().loadTips(object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                val data = resp.data as List<CleanerTips>
                getView().setTips(data)
            }

            override fun onError(msg: String, code: Int) {}
        })
    }

    override fun saveFeedback(id : Int, rating : Int, ontime : Int, quality : Int, attitude : Int, grooming : Int, comment: String, tip: CleanerTips?) {
        getView().showLoadingDialog()
        // A null tip sends a null tip_id. The form's argument order differs from this method's
        // parameter order: the comment and tip id come before the four sub-scores.
        getInteractor().saveFeedback(FeedbackForm(id, rating, comment, tip?.tip_id, ontime, quality, attitude, grooming), object : RequestCallback {
            override fun onSuccess(resp: BaseResponse<*>) {
                getView().hideLoadingDialog()
                getView().feedBackSuccess()
                // Reloads the list from the start so the rated order is refreshed. This runs even
                // if an earlier request is still in progress, whose result is then ignored.
                page = 1
                loadNewData()
            }

            override fun onError(msg: String, code: Int) {
                // On failure, page is left as it was and nothing is reloaded.
                getView().hideLoadingDialog()
                getView().showCustomError(msg)
            }
        })
    }
}
