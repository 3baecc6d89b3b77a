/*
 * Shows a list of deep-cleaning categories and opens the survey order screen for the one the user
 * taps. After views are bound, afterView builds the presenter with its interactor and calls
 * onCreate to start loading; the presenter then calls back loadData or loadError, which toggle
 * between the list and the error view. The serviceType extra received by this screen is forwarded
 * unchanged together with the chosen category.
 */
package com.ixdalix.android.domain.order.deepcategory

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.order.deepcategory.adapter.DeepCleanCategoryAdapter
import com.ixdalix.android.domain.order.survey.SurveyOrderActivity_
import com.ixdalix.android.service.local.domain.service.model.Type
import com.ixdalix.android.service.rest.response.service.DeepCategoryResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import tr.xip.errorview.ErrorView

@EActivity(R.layout.activity_deep_clean_category)
open class DeepCleanCategoryActivity : BaseActivity(), DeepCleanCategoryContract.View,
    ItemClickListener {
    @ViewById lateinit var errorView: ErrorView
    @Extra lateinit var serviceType: Type
    @ViewById lateinit var categoryList: RecyclerView
    @Bean lateinit var adapter: DeepCleanCategoryAdapter
    private lateinit var presenter: DeepCleanCategoryPresenter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle("Kategori Deep Cleaning")

        // onCreate shows the loading dialog and asks the interactor for categories; the outcome
        // comes back through loadData or loadError.
        presenter = DeepCleanCategoryPresenter(this, DeepCleanCategoryInteractor(this))
        presenter.onCreate()

        categoryList.layoutManager = LinearLayoutManager(this)
        // The activity registers itself as the click listener, so taps arrive in onItemClick.
        adapter.setListener(this)
        categoryList.adapter = adapter
    }

    override fun loadData(data: List<DeepCategoryResponse>) {
        // swapData hands the new list to the adapter, and the error view is hidden in case an
        // earlier load had failed.
        adapter.swapData(data)
        errorView.visibility = View.GONE
        categoryList.visibility = View.VISIBLE
    }

    override fun loadError() {
        errorView.visibility = View.VISIBLE
        categoryList.visibility = View.GONE
    }

    override fun onItemClick(pos: Int) {
        // pos indexes the adapter's current data, which is the list last passed to loadData.
        val item = adapter.getItem(pos)
        SurveyOrderActivity_.intent(this).serviceType(serviceType)
            .deepCategory(item).start()
    }
}
