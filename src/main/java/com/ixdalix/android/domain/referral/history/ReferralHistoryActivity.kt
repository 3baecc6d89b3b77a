/*
 * Shows the referral history entries passed in as an intent extra in a vertical RecyclerView
 * backed by ReferralHistoryAdapter, or an error view when there are none. AndroidAnnotations
 * injects the extra, the views and the adapter bean before afterView runs, so afterView can use
 * them straight away.
 */
package com.ixdalix.android.domain.referral.history

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.service.rest.response.account.ReferralHistoryResponse
import org.androidannotations.annotations.AfterViews
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById
import tr.xip.errorview.ErrorView

@EActivity
open class ReferralHistoryActivity: BaseActivity() {

    @Extra lateinit var historyData: ArrayList<ReferralHistoryResponse>
    @ViewById lateinit var historyList: RecyclerView
    @ViewById lateinit var errorView: ErrorView

    @Bean lateinit var adapter: ReferralHistoryAdapter

    @AfterViews
    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle("Riwayat Undangan")

        historyList.layoutManager = LinearLayoutManager(this)
        historyList.adapter = adapter
        // Exactly one of errorView and historyList ends up visible; on an empty list the adapter
        // keeps its initial empty data, so it binds no rows.
        if (historyData.size > 0) {
            adapter.swapData(historyData)

            errorView.visibility = View.GONE
            historyList.visibility = View.VISIBLE
        } else {
            errorView.visibility = View.VISIBLE
            historyList.visibility = View.GONE
        }
    }

}
