/*
 * Shows a list of gift vouchers and opens the detail screen for the voucher whose button is
 * tapped. afterView wires the shared adapter to the list, then builds the presenter, whose
 * onCreate fetches vouchers and calls loadData back here. That call swaps the list into the
 * adapter. A tap comes back from the adapter as a position, which is turned into a voucher id for
 * the detail screen.
 */
package com.ixdalix.android.domain.giftvoucher

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.giftvoucher.adapter.GiftVoucherAdapter
import com.ixdalix.android.domain.giftvoucher.detail.GiftVoucherDetailActivity_
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.activity_gift_voucher)
open class GiftVoucherActivity : BaseActivity(), GiftVoucherContract.View, ItemClickListener {

    //region Variabel declaration
    @ViewById(R.id.voucher_list) lateinit var voucherList: RecyclerView
    @Bean lateinit var adapter: GiftVoucherAdapter
    private lateinit var presenter: GiftVoucherPresenter
    //endregion

    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle(getString(R.string.label_gift_voucher))

        // Must come before the adapter is attached, since row holders are built with the listener
        // and the field is lateinit.
        adapter.setListener(this)
        voucherList.layoutManager = LinearLayoutManager(this)
        voucherList.adapter = adapter

        // The presenter is created only after the list is set up, because its onCreate can deliver
        // data at once.
        presenter = GiftVoucherPresenter(this, GiftVoucherInteractor(this))
        presenter.onCreate()
    }

    override fun loadData(data: List<GiftVoucherResponse>) {
        adapter.swapData(data)
    }

    /**
     * pos is an index into the adapter's current items, as passed by its row button.
     */
    override fun onItemClick(pos: Int) {
        val voucher = adapter.getItem(pos)

        GiftVoucherDetailActivity_
            .intent(this)
            .voucherId(voucher.voucher_id)
            .start()
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Gift Voucher List", "Gift")
    }
}
