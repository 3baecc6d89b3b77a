/*
 * Shows a horizontally paged set of tutorial images for one key. The views, the adapter, titleName
 * and key must all be set before afterView runs. afterView creates the presenter, which calls
 * loadData on success or errorNotFound on failure, and each of these shows either the content
 * container or the error view and hides the other.
 */
package com.ixdalix.android.domain.home.tutorial.detail

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.domain.home.tutorial.adapter.TutorialDetailAdapter
import tr.xip.errorview.ErrorView

open class TutorialDetailActivity : BaseActivity(), TutorialDetailContract.View {
    lateinit var tutorialItems: GravitySnapRecyclerView
    lateinit var contentContainer: RelativeLayout
    lateinit var errorView: ErrorView

    private lateinit var presenter: TutorialDetailPresenter
    lateinit var adapter: TutorialDetailAdapter

    lateinit var titleName : String
    var key: Int? = null

    override fun afterView() {
        hasToolbar()
        hasBackButton()
        setPageTitle(titleName)

        // When key is null nothing loads, so the list stays empty and both views keep their
        // starting visibility.
        key?.let {
            tutorialItems.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            tutorialItems.adapter = adapter

            presenter = TutorialDetailPresenter(this, TutorialDetailInteractor(this))
            presenter.loadData(it)
        }
    }

    override fun loadData(data: List<String>) {
        adapter.swapData(data)
        contentContainer.visibility = View.VISIBLE
        errorView.visibility = View.GONE
    }

    /**
     * backView and nextView each move one page with an animated snap and do nothing past either
     * end.
     */
    fun backView() {
        tutorialItems.snapToPreviousPosition(true)
    }

    fun nextView() {
        tutorialItems.snapToNextPosition(true)
    }

    override fun errorNotFound() {
        contentContainer.visibility = View.GONE
        errorView.visibility = View.VISIBLE
    }
}
