/*
 * Shows the available packages as a two-column grid and opens the order screen for the one picked.
 * afterView wires a PackageItemsPresenter to a PackageItemsInteractor, starts the load and
 * attaches the adapter. The presenter later hands the result to loadItem, which either fills the
 * adapter or, for an empty list, hides the grid and shows the error view. A tap on a card's button
 * comes back through onItemClick, which looks up that package in the adapter and passes it to
 * PackageOrderActivity_.
 */
package com.ixdalix.android.domain.order.packageorder

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.order.packageorder.adapter.PackageItemsAdapter
import com.ixdalix.android.domain.order.packageorder.order.PackageOrderActivity_
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import tr.xip.errorview.ErrorView

@EActivity
open class PackageItemsActivity: BaseActivity(), PackageItemsContract.View, ItemClickListener {

    @ViewById(R.id.error)
    lateinit var errorView: ErrorView

    @ViewById(R.id.recycler_view)
    lateinit var recycleView: RecyclerView

    @Bean
    lateinit var adapter: PackageItemsAdapter

    private lateinit var presenter: PackageItemsPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_package))

        presenter = PackageItemsPresenter(this, PackageItemsInteractor(this))
        presenter.onCreate()

        // The adapter's listener is lateinit and is read in onCreateViewHolder, so it has to be
        // set before the grid creates any rows.
        adapter.setListener(this)
        // The span count of 2 puts two package cards side by side on each row.
        recycleView.layoutManager = GridLayoutManager(this, 2)
        recycleView.adapter = adapter

    }

    override fun onItemClick(pos: Int) {
        val packageOrder = adapter.getItem(pos)
        PackageOrderActivity_.intent(this)
                .packageOrder(packageOrder)
                .start()
    }

    override fun loadItem(data: List<PackageOrderResponse>) {
        // After either branch exactly one of the error view and the grid is visible.
        if(data.size > 0) {
            errorView.visibility = View.GONE
            recycleView.visibility = View.VISIBLE
            adapter.swapData(data)
        } else {
            errorView.visibility = View.VISIBLE
            recycleView.visibility = View.GONE
        }
    }
}
