/*
 * Lists tutorial titles and opens a detail screen for the tapped one. After the views are bound,
 * afterView wires the adapter and builds a presenter with an interactor. The presenter then calls
 * back loadTutorial or loadError, which switch between showing the list and showing the error
 * view.
 */
package com.ixdalix.android.domain.home.tutorial

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.home.tutorial.adapter.TutorialAdapter
import com.ixdalix.android.domain.home.tutorial.detail.TutorialDetailActivity_
import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById
import tr.xip.errorview.ErrorView

@EActivity(R.layout.activity_tutorial)
open class TutorialActivity : BaseActivity(), TutorialContract.View, ItemClickListener {
    @ViewById lateinit var tutorialList: RecyclerView
    @ViewById lateinit var errorView: ErrorView

    @Bean lateinit var adapter: TutorialAdapter

    private lateinit var presenter: TutorialPresenter

    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle("Tutorial")
        adapter.setListener(this)

        tutorialList.layoutManager = LinearLayoutManager(this)
        tutorialList.adapter = adapter

        // The presenter is created only after the adapter is attached, because onCreate can lead
        // to loadTutorial, which feeds the adapter.
        presenter = TutorialPresenter(this, TutorialInteractor(this))
        presenter.onCreate()
    }

    override fun loadTutorial(data: List<String>) {
        adapter.swapData(data)
        tutorialList.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    override fun loadError() {
        tutorialList.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }

    override fun onItemClick(pos: Int) {
        // NO_POSITION is ignored so getItem is never called with an invalid index.
        if (pos == RecyclerView.NO_POSITION) return
        val title = adapter.getItem(pos)
        // The row index is passed as the key, so the detail screen depends on the order of the
        // list.
        TutorialDetailActivity_
            .intent(this)
            .titleName(title)
            .key(pos)
            .start()
    }
}
