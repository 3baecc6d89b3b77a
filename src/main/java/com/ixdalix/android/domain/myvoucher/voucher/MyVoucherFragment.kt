/*
 * Shows the user's vouchers in a list and turns an action tapped on a row into a screen change.
 * After the views are injected, afterView wires the adapter and creates the presenter. Each
 * onResume and each swipe-to-refresh then calls presenter.onCreate, which answers through
 * loadVoucher or emptyVoucher to switch between the list and the error view. Row actions come back
 * through onActionClick, which looks up the voucher by position. It then opens the voucher's
 * detail, opens the gift screen, or maps the voucher's service code to an order screen that
 * carries the voucher as a promo.
 */
package com.ixdalix.android.domain.myvoucher.voucher

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.ItemActionClickListener
import com.ixdalix.android.domain.account.voucher.NewVoucherDetailActivity_
import com.ixdalix.android.domain.myvoucher.adapter.MyVoucherAdapter
import com.ixdalix.android.domain.myvoucher.gift.SendGiftVoucherActivity_
import com.ixdalix.android.domain.order.airconditioner.NewAirConditionerActivity_
import com.ixdalix.android.domain.order.carcleaning.NewCarCleaningActivity_
import com.ixdalix.android.domain.order.common.model.ExtraPromo
import com.ixdalix.android.domain.order.foggingdisinfectant.NewDisinfectantCleaningActivity_
import com.ixdalix.android.domain.order.generalcleaning.NewGeneralCleaningActivity_
import com.ixdalix.android.domain.order.hydrocleaning.NewHydroCleaningActivity_
import com.ixdalix.android.domain.order.survey.SurveyOrderActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById
import tr.xip.errorview.ErrorView

@EFragment(R.layout.fragment_my_voucher)
open class MyVoucherFragment: BaseFragment(), MyVoucherContract.View,
    ItemActionClickListener {

    /**
     * Built in afterView rather than at construction; onResume and the refresh listener both
     * depend on it being set first, or the lateinit access throws.
     */
    private lateinit var presenter: MyVoucherPresenter

    /**
     * AndroidAnnotations injects these views from the layout view whose id matches the field name,
     * so they can be used only from afterView on.
     */
    @ViewById lateinit var refreshLayout: SwipeRefreshLayout
    @ViewById lateinit var vouchers: RecyclerView
    @ViewById lateinit var errorView: ErrorView
    /**
     * Injected adapter that is both the list's data source and the lookup onActionClick uses to
     * turn a row position into a voucher.
     */
    @Bean lateinit var adapter: MyVoucherAdapter

    @AfterViews
    override fun afterView() {
        // The fragment registers itself so that row buttons reach onActionClick.
        adapter.setListener(this)
        vouchers.layoutManager = LinearLayoutManager(context)
        vouchers.adapter = adapter
        presenter = MyVoucherPresenter(this, MyVoucherInteractor(requireContext()))
        refreshLayout.setOnRefreshListener {
            // The swipe spinner is cleared at once; during the reload, progress is shown by the
            // presenter's loading dialog instead.
            refreshLayout.isRefreshing = false
            presenter.onCreate()
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading runs on every resume, so coming back from the detail, gift or order screens
        // fetches the list again.
        presenter.onCreate()
        trackScreen("Gift Voucher","Voucher")
    }

    /**
     * Called by the presenter on success with whatever list arrives; it shows the list view and
     * hides the error view even when the list is empty.
     */
    override fun loadVoucher(data: List<MyVoucherResponse>) {
        adapter.swap(data)
        vouchers.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    /**
     * Reached only from the presenter's error path; it hides the list but leaves the adapter's
     * previous data in place.
     */
    override fun emptyVoucher() {
        vouchers.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    override fun onActionClick(type: String, pos: Int) {
        // The item is read before the action type is checked; a type other than USE, VIEW or GIFT
        // reads the item and then does nothing.
        val toSend = adapter.getItem(pos)
        when(type) {
            "USE" -> {
                userVoucher(toSend)
            }
            "VIEW" -> {
                NewVoucherDetailActivity_.intent(this).data(toSend).start()
            }
            "GIFT" -> {
                SendGiftVoucherActivity_.intent(this).voucher(toSend).start()
            }
        }
    }

    /**
     * Copies the voucher's service fields into a Type so the order screen opens for that service,
     * and passes voucher_code and voucher_name along as an ExtraPromo. Several codes share a
     * screen: HC, HW and PC all open hydro cleaning, DC and MP open the survey order, and GC and
     * IR open general cleaning. A code not listed here starts nothing.
     */
    private fun userVoucher(data: MyVoucherResponse) {
        val serviceType = Type()
        serviceType.code = data.service_code
        serviceType.name = data.service_name
        serviceType.id = data.service_type_id
        serviceType.image = data.service_image
        serviceType.min = data.minimum_order
        serviceType.minStr = data.minimum_order_str

        when(serviceType.code) {
            "AC" -> {
                NewAirConditionerActivity_.intent(this).serviceType(serviceType)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).start()
            }
            "CW" -> {
                NewCarCleaningActivity_.intent(this).serviceType(serviceType)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).start()
            }
            "DC" -> {
                SurveyOrderActivity_.intent(this).serviceType(serviceType)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).start()
            }
            "GC" -> {
                NewGeneralCleaningActivity_.intent(this).serviceType(serviceType)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).start()
            }
            "HC" -> {
                NewHydroCleaningActivity_.intent(this).serviceType(serviceType)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).start()
            }
            "HW" -> {
                NewHydroCleaningActivity_.intent(this).serviceType(serviceType)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).start()
            }
            "MP" -> {
                SurveyOrderActivity_.intent(this).serviceType(serviceType)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).start()
            }
            "PC" -> {
                NewHydroCleaningActivity_.intent(this).serviceType(serviceType)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).start()
            }
            "IR" -> {
                NewGeneralCleaningActivity_.intent(this).serviceType(serviceType)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).start()
            }
            "ULV" -> {
                // This branch passes the same two extras as the other branches; only the order of
                // the builder calls differs.
                NewDisinfectantCleaningActivity_.intent(this)
                        .extraPromo(
                                ExtraPromo(
                                        data.voucher_code,
                                        data.voucher_name
                                )
                        ).serviceType(serviceType)
                        .start()
            }
        }
    }
}
