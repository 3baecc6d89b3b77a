/*
 * Shows the membership screen: a snapping horizontal carousel of tiers with a dot indicator, the
 * benefit text of the tier in view, and collapsible policy and about sections. afterView wires the
 * carousel and creates the presenter, whose onCreate starts the request. The presenter then passes
 * the response to loaData, which fills the adapter, selects the active tier and inflates one row
 * per policy and about entry. The lateinit views and adapter must be assigned before afterView
 * runs, or their first access throws.
 */
package com.ixdalix.android.domain.membership

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.rubensousa.gravitysnaphelper.GravitySnapRecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.membership.adapter.MembershipAdapter
import com.ixdalix.android.service.rest.response.account.MembershipResponse
import com.ixdalix.android.util.UIUtil

import me.relex.circleindicator.CircleIndicator2

open class MembershipActivity : BaseActivity(), MembershipContract.View {

    private lateinit var presenter: MembershipPresenter
    lateinit var slide: GravitySnapRecyclerView
    lateinit var indicator: CircleIndicator2
    lateinit var discountValue: FontTextView
    lateinit var discountDesc: FontTextView
    lateinit var adapter: MembershipAdapter
    lateinit var about: FontTextView

    lateinit var policyContentContainer: LinearLayout
    lateinit var policyArrowMark: ImageView

    lateinit var aboutContentContainer: LinearLayout
    lateinit var aboutArrowMark: ImageView
    lateinit var aboutItemContainer: LinearLayout

    override fun afterView() {

        hasToolbar()
        hasCloseButton()
        setPageTitle("Membership")

        slide.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // On each snap the indicator and both discount texts move to the tier at that position, so
        // the benefit shown follows the card in view.
        slide.setSnapListener { position ->
            indicator.animatePageSelected(position)

            val data = adapter.getItem(position)
            discountValue.text = data.tier_benefit
            discountDesc.text = data.tier_benefit_desc
        }

        slide.adapter = adapter

        // Built after the listener and adapter are attached, so the carousel is fully wired before
        // the request starts.
        presenter = MembershipPresenter(this, MembershipInteractor(this))
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Membership", "Account")
    }

    /**
     * Needs at least one tier, since membership[index] is read even when none is active. Index
     * becomes the last tier flagged active_tier, or 0 if none. For example, flags [false, true,
     * false] give index 1: the second tier's benefit is shown, the carousel scrolls to it, and
     * three dots are created with the second selected.
     */
    override fun loaData(data: MembershipResponse) {
        adapter.swap(data.membership)

        var index = 0
        data.membership.forEachIndexed { position, membership ->
            if (membership.active_tier)
                index = position
        }
        discountValue.text = data.membership[index].tier_benefit
        discountDesc.text = data.membership[index].tier_benefit_desc

        slide.smoothScrollToPosition(index)
        indicator.createIndicators(data.membership.size, index)


        var index2 = 0
        for (policy in data.policy) {
            // Incremented before use so rows are numbered from 1: the first policy gets "1.", the
            // second "2.".
            index2++
            val containerView = LayoutInflater.from(this).inflate(R.layout.view_content_policy, policyContentContainer, false)
            val rowIndexView = containerView.findViewById<FontTextView>(R.id.row_index)
            val contentView = containerView.findViewById<FontTextView>(R.id.content)

            rowIndexView.text = "${index2}."
            contentView.text = UIUtil.fromHtml(policy)

            policyContentContainer.addView(containerView)

        }

        // Every server string here is parsed through UIUtil.fromHtml, so it may carry HTML markup.
        about.text = UIUtil.fromHtml(data.about.info)
        for (content in data.about.content) {
            val containerView = LayoutInflater.from(this).inflate(R.layout.view_content_with_title, aboutItemContainer, false)
            val titleView = containerView.findViewById<FontTextView>(R.id.title)
            val contentView = containerView.findViewById<FontTextView>(R.id.content)

            titleView.text = UIUtil.fromHtml(content.title)
            contentView.text = UIUtil.fromHtml(content.content)

            aboutItemContainer.addView(containerView)

        }

    }

    /**
     * A visible section becomes gone with a down arrow; gone or invisible becomes visible with an
     * up arrow.
     */
    fun clickAbout() {
        if (aboutContentContainer.visibility == View.VISIBLE) {
            aboutArrowMark.setImageResource(R.drawable.ic_arrow_down)
            aboutContentContainer.visibility = View.GONE
        } else {
            aboutContentContainer.visibility = View.VISIBLE
            aboutArrowMark.setImageResource(R.drawable.ic_arrow_up)
        }
    }

    /**
     * Same toggle for the policy list holding the rows loaData added.
     */
    fun clickPolicy() {
        if (policyContentContainer.visibility == View.VISIBLE) {
            policyArrowMark.setImageResource(R.drawable.ic_arrow_down)
            policyContentContainer.visibility = View.GONE
        } else {
            policyContentContainer.visibility = View.VISIBLE
            policyArrowMark.setImageResource(R.drawable.ic_arrow_up)
        }
    }


}
