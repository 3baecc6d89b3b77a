/*
 * Runs the chat list screen. afterView attaches the channel adapter to the list, then builds the
 * presenter with its interactor and calls onCreate. Results come back through the
 * MyChatContract.View methods: loadChannels or emptyChannels fill the channel list, and loadPromo
 * or emptyPromo handle the promotion row. Each of these callbacks reveals the shared container, so
 * it appears on whichever result arrives first. loadPromo stores the sender that goToPromotion
 * passes on, and onItemClick opens a chat for the tapped channel.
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
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.chat.ChatActivity_
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.domain.mychat.adapter.ChannelListAdapter
import com.ixdalix.android.domain.mychat.broadcast.BroadcastActivity_
import com.ixdalix.android.service.rest.response.chat.ChannelResponse
import com.ixdalix.android.service.rest.response.chat.LastPromoResponse

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.ViewById

import tr.xip.errorview.ErrorView

@EActivity(R.layout.activity_my_chat)
open class MyChatActivity : BaseActivity(), MyChatContract.View, ItemClickListener {
    private lateinit var presenter: MyChatPresenter

    @ViewById(R.id.rv_channel_chat_list)
    lateinit var channelList: RecyclerView

    @ViewById(R.id.channel_error_view)
    lateinit var errorView: ErrorView

    @ViewById(R.id.lastPrompPreviewTxt)
    lateinit var lastPromo: FontTextView

    @ViewById(R.id.lastPrompDateTxt)
    lateinit var lastPromoDate: FontTextView

    @ViewById(R.id.layoutPromotion)
    lateinit var promotionContainer: RelativeLayout

    @ViewById(R.id.chatPromosiTxt)
    lateinit var promoSender: FontTextView

    @ViewById(R.id.chat_list_container)
    lateinit var container: LinearLayout

    /**
     * Written only by loadPromo and stays null until a promotion has loaded.
     */
    private var promotionSender: String? = null

    @Bean
    lateinit var adapter: ChannelListAdapter

    override fun afterView() {
        hasToolbar()
        hasCloseButton()
        setPageTitle(getString(R.string.contact_us))

        // The listener is set before the adapter is attached, so row taps reach onItemClick.
        adapter.setListener(this)

        channelList.layoutManager = LinearLayoutManager(this)
        channelList.adapter = adapter

        // The presenter is created only after the list and adapter are in place, so a result that
        // arrives early has a ready adapter to fill.
        presenter = MyChatPresenter(this, MyChatInteractor(this))
        presenter.onCreate()
    }

    override fun onResume() {
        super.onResume()
        // Tracking is sent on every resume, not just the first display.
        trackScreen("Chat List", "Chat")
    }

    @Click(R.id.contact_us)
    fun callCs() {
        //Call Whatsapp
        val intent = Intent(Intent.ACTION_VIEW)
        // Builds a wa.me link from two string resources: the number and the prefilled message
        // text.
        val url = String.format("https://wa.me/%s?text=%s", getString(R.string.static_real_whatsapp), getString(R.string.static_whatsapp_content))
        intent.data = Uri.parse(url)
        // If no installed app can open the link, the tap does nothing.
        if (intent.resolveActivity(packageManager) != null)
            startActivity(intent)
    }

    /**
     * Every result callback calls this, so the container is shown once and later calls change
     * nothing.
     */
    private fun showContainer() {
        if (container.visibility == View.GONE) {
            container.visibility = View.VISIBLE
        }
    }

    override fun loadChannels(data: MutableList<ChannelResponse>) {
        adapter.swapData(data)
        // The error view and the list are toggled as a pair; emptyChannels sets them the opposite
        // way.
        errorView.visibility = View.GONE
        channelList.visibility = View.VISIBLE

        showContainer()
    }

    override fun emptyChannels() {
        errorView.visibility = View.VISIBLE
        channelList.visibility = View.GONE

        showContainer()
    }

    override fun loadPromo(promo: LastPromoResponse) {
        promotionSender = promo.sender

        promoSender.text = promo.sender
        lastPromo.text = promo.message
        lastPromoDate.text = promo.date

        // Only loadPromo makes the promotion row visible; emptyPromo leaves it as it is.
        promotionContainer.visibility = View.VISIBLE

        showContainer()
    }

    override fun emptyPromo() {
        if (container.visibility == View.GONE) {
            container.visibility = View.VISIBLE
        }
    }

    override fun onItemClick(pos: Int) {
        val item = adapter.getItem(pos)
        // Copies the channel url and name, plus the cleaner's name, avatar and id, into the detail
        // passed to the chat screen.
        val chatDetail = ChatDetail(item.channel_url, item.channel_name, item.cleaner.name, item.cleaner.avatar, item.cleaner.id)
        ChatActivity_.intent(this).chatDetail(chatDetail).start()
    }

    @Click(R.id.layoutPromotion)
    fun goToPromotion() {
        // Passes the sender stored by loadPromo, which is null if no promotion has loaded yet.
        BroadcastActivity_.intent(this)
                .senderName(promotionSender)
                .start()
    }
}
