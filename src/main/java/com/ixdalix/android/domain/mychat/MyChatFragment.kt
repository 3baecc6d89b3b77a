/*
 * Shows a chat screen with a channel list and a last-promotion banner, and fills both from
 * MyChatPresenter. afterView wires the adapter and creates the presenter. On each resume, a
 * logged-in user triggers a presenter load. The presenter then calls back one of
 * loadChannels/emptyChannels and one of loadPromo/emptyPromo, and these toggle visibility and
 * reveal the outer container. Tapping a channel opens ChatActivity_ with that channel's details.
 * Tapping the banner opens BroadcastActivity_ with the sender saved by loadPromo.
 */
package com.ixdalix.android.domain.mychat

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseFragment
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.chat.ChatActivity_
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.domain.mychat.adapter.ChannelListAdapter
import com.ixdalix.android.domain.mychat.broadcast.BroadcastActivity_
import com.ixdalix.android.service.rest.response.chat.ChannelResponse
import com.ixdalix.android.service.rest.response.chat.LastPromoResponse
import com.ixdalix.android.util.UserUtil

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EFragment
import org.androidannotations.annotations.ViewById

import tr.xip.errorview.ErrorView

@EFragment(R.layout.fragment_my_chat)
open class MyChatFragment : BaseFragment(), MyChatContract.View, ItemClickListener {

    @ViewById(R.id.channel_list)
    lateinit var channelList: RecyclerView

    @ViewById(R.id.promotion_container)
    lateinit var promotionContainer: RelativeLayout

    @ViewById(R.id.promo_sender)
    lateinit var promoSender: FontTextView

    @ViewById(R.id.last_promotion)
    lateinit var lastPromo: FontTextView

    @ViewById(R.id.last_promotion_date)
    lateinit var lastPromoDate: FontTextView

    @ViewById(R.id.error_view)
    lateinit var errorView: ErrorView

    @ViewById(R.id.container)
    lateinit var container: LinearLayout

    @Bean
    lateinit var adapter: ChannelListAdapter

    /**
     * Set by loadPromo and read by goToPromotion; it stays null until a promo has loaded, so a tap
     * before then passes a null sender name.
     */
    private var promotionSender: String? = null

    private lateinit var presenter: MyChatPresenter

    override fun afterView() {
        adapter.setListener(this)

        channelList.also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }

        // The presenter keeps this fragment as its view; onResume reads this lateinit field, so
        // this must run before the first resume with a logged-in user.
        presenter = MyChatPresenter(this, MyChatInteractor(requireContext()))
    }

    @Click(R.id.btn_chat_cs)
    fun callCs() {
        val pm = context!!.packageManager
        val intent = Intent(Intent.ACTION_VIEW)
        // Builds a wa.me link from two string resources: the first fills the path, the second the
        // text query parameter.
        val url = String.format("https://wa.me/%s?text=%s",
                getString(R.string.static_real_whatsapp),
                getString(R.string.static_whatsapp_content))
        intent.data = Uri.parse(url)
        // Starts only when some installed app can handle the view intent; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(pm) != null) {
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()

        // Reloads on every resume, so coming back from a chat refreshes both the list and the
        // promo; a logged-out user sends no request and sees no callbacks.
        if (UserUtil.getInstance(requireContext()).isLoggedIn()) {
            presenter.onCreate()
        }
    }

    override fun loadChannels(data: MutableList<ChannelResponse>) {
        adapter.swapData(data)
        errorView.visibility = View.GONE
        channelList.visibility = View.VISIBLE
        // Every one of the four view callbacks calls showContainer, so whichever branch the
        // presenter takes, the container becomes visible after the first result.
        showContainer()
    }

    /**
     * The error view takes the list's place when the presenter reports no channels, which also
     * happens when the request fails.
     */
    override fun emptyChannels() {
        errorView.visibility = View.VISIBLE
        channelList.visibility = View.GONE
        showContainer()
    }

    private fun showContainer() {
        if (container.visibility == View.GONE) {
            container.visibility = View.VISIBLE
        }
    }

    override fun loadPromo(promo: LastPromoResponse) {
        promotionSender = promo.sender
        promoSender.text = promo.sender
        lastPromo.text = promo.message
        lastPromoDate.text = promo.date
        promotionContainer.visibility = View.VISIBLE

        showContainer()

    }

    override fun emptyPromo() {
        promotionContainer.visibility = View.GONE
        showContainer()
    }

    /**
     * pos comes from the adapter's click; the chat detail is built from the channel's url and name
     * plus the cleaner's name, avatar and id.
     */
    override fun onItemClick(pos: Int) {
        val item = adapter.getItem(pos)

        val chatDetail = ChatDetail(
                item.channel_url,
                item.channel_name,
                item.cleaner.name,
                item.cleaner.avatar,
                item.cleaner.id
        )

        ChatActivity_.intent(this)
            .chatDetail(chatDetail)
            .start()
    }

    @Click(R.id.promotion_container)
    fun goToPromotion() {
        BroadcastActivity_.intent(context)
            .senderName(promotionSender)
            .start()
    }
}
