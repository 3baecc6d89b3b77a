/*
 * Shows products in a two-column grid and opens a detail screen for a tapped product. afterView
 * builds a presenter over an interactor and starts the first page. As the user scrolls near the
 * end, the adapter calls onLoadData and the presenter fetches the next page. Results come back
 * through loadData, which replaces the list, or addData, which appends to it.
 */
package com.ixdalix.android.domain.klikhome

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.klikhome.adapter.KlikHomeAdapter
import com.ixdalix.android.domain.klikhome.detail.KlikHomeDetailActivity_
import com.ixdalix.android.service.rest.response.product.ProductResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

@EActivity(R.layout.fragment_klikhome)
open class KlikHomeActivity : BaseActivity(), ItemClickListener, DataLoadListener, KlikHomeContract.View {

    @ViewById(R.id.product_list)
    lateinit var productList: RecyclerView

    @Bean
    lateinit var adapter: KlikHomeAdapter

    private lateinit var presenter: KlikHomePresenter

    @AfterViews
    override fun afterView(){
        hasToolbar()
        hasCloseButton()
        setPageTitle("KlikHome")

        presenter = KlikHomePresenter(this,
                KlikHomeInteractor(this))
        presenter.onCreate()

        // Both adapter listeners are lateinit, so they are set here before the adapter is attached
        // and can create or bind any holder.
        adapter.setListener(this, this)
        productList.layoutManager =
                GridLayoutManager(this, 2)
        productList.adapter = adapter
    }

    override fun onItemClick(pos: Int) {
        val product = adapter.getItem(pos)
        KlikHomeDetailActivity_.intent(this)
                .product(product)
                .start()
    }

    override fun onLoadData() {
        presenter.loadData()
    }

    override fun loadData(data: List<ProductResponse>) {
        adapter.swapData(data)
    }

    override fun addData(data: List<ProductResponse>) {
        adapter.addData(data)
    }

}
