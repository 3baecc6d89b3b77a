/*
 * Loads broadcasts page by page, turning each page into item rows interleaved with date-title rows
 * for the activity's list. page starts at 1 from onCreate and grows by one after each non-empty
 * page. It becomes -1 after an empty page or an error, which stops further requests until onCreate
 * runs again. Page 1 replaces the list, while later pages are appended.
 */
package com.ixdalix.android.domain.mychat.broadcast

import com.ixdalix.android.base.BasePresenter
import com.ixdalix.android.common.RequestCallback
import com.ixdalix.android.domain.mychat.broadcast.model.BroadcastData
import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.chat.BroadcastPromoResponse
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class BroadcastPresenter(
    view: BroadcastContract.View,
    interactor: BroadcastContract.Interactor
) : BasePresenter<BroadcastContract.View, BroadcastContract.Interactor>(view, interactor),
    BroadcastContract.Presenter {
    /**
     * Holds the next page to request; any value below 1 means loading has ended.
     */
    private var page: Int = 1
    override fun onCreate() {
        page = 1
        loadData()
    }

    override fun loadData() {
        if (page > 0) {
            view.showLoadingDialog()
            interactor.loadData(page, object : RequestCallback {
                override fun onSuccess(resp: BaseResponse<*>) {
                    // This cast assumes the response data is a list of BroadcastPromoResponse.
                    val data = resp.data as List<BroadcastPromoResponse>
                    val dataList = ArrayList<BroadcastData>()
                    // The Indonesian locale makes the "dd MMMM yyyy" titles use Indonesian month
                    // names.
                    val locale = Locale("in", "ID")
                    val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withLocale(locale)
                    var d = ""
                    var count = 0
                    // A date title is added after the items of its date, since the list is shown reversed
                    for (n in data) {
                        count ++
                        val nd = DateTime.parse(n.dateTime, formatter).toString("dd MMMM yyyy", locale)
                        // d holds the date of the group being built. For items A1 and A2 on one
                        // day and B1 on the next, the rows become A1, A2, title A, B1, title B.
                        if (d.isEmpty()) {
                            d = nd
                        } else {
                            if (d != nd){
                                val d1 = BroadcastData()
                                d1.title = d
                                dataList.add(d1)
                                d = nd
                            }
                        }
                        val item = BroadcastData()
                        item.data = n
                        dataList.add(item)
                        // The last item closes its group with a title, so the final group gets one
                        // too.
                        if (count == data.size) {
                            val d1 = BroadcastData()
                            d1.title = d
                            dataList.add(d1)
                        }
                    }
                    // An empty page adds no rows and stops paging, and the loading dialog is still
                    // hidden below.
                    if (data.isEmpty()){
                        page = -1
                    }else {
                        if (page > 1) {
                            view.addData(dataList)
                        } else {
                            view.loadData(dataList)
                        }
                        page++
                    }
                    view.hideLoadingDialog()
                }

                override fun onError(msg: String, code: Int) {
                    view.hideLoadingDialog()
                    // An error also ends paging, so nothing more loads until onCreate resets the
                    // page.
                    page = -1
                }

            })
        }
    }
}
