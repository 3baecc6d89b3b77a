/*
 * Runs a one-to-one chat screen on SendBird and its SyncManager. afterView binds the header, list
 * and input, then initSendbird connects, retrying up to three times, and fetches the channel. If
 * the fetch fails, it goes through the user lookup that ends in userResponse, which creates the
 * user or the channel. initSetup starts SyncManager, builds one MessageCollection whose handler
 * feeds the adapter, and registers a connection handler that refreshes on reconnect. A channel
 * handler added in onResume and removed in onPause shows typing status and redraws on read
 * receipts. onDestroy detaches the collection and the connection handler.
 */
package com.ixdalix.android.domain.chat

import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.crystal.crystalpreloaders.widgets.CrystalPreloader
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.handler.ConnectionManagementHandler
import com.ixdalix.android.common.handler.ConnectionManager
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.chat.adapter.ChatAdapter
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.util.SyncManagerUtils
import com.ixdalix.android.util.UserUtil
import com.sendbird.android.ApplicationUserListQuery
import com.sendbird.android.BaseChannel
import com.sendbird.android.BaseMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.GroupChannelParams
import com.sendbird.android.SendBird
import com.sendbird.syncmanager.MessageCollection
import com.sendbird.syncmanager.MessageEventAction
import com.sendbird.syncmanager.MessageFilter
import com.sendbird.syncmanager.handler.MessageCollectionHandler
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView
import androidx.appcompat.widget.Toolbar
import java.util.Timer
import java.util.TimerTask
import tr.xip.errorview.ErrorView

/**
 * Screen state is built in stages: mChannel, then mMessageCollection. Most actions check for null
 * first, so anything run before setup finishes is a silent no-op.
 */
open class ChatActivity : BaseActivity(), ChatContract.View {

    private lateinit var presenter: ChatPresenter
    /**
     * Copied from chatDetail in afterView. It is the key for getChannel, createChannel and
     * MessageCollection.create, and it filters channel handler events to this chat.
     */
    private var channelUrl: String = ""
    /**
     * Stays null until getChannel or createChannel succeeds. setTypingStatus and sendUserMessage
     * return early while it is null, and refresh uses it to choose between refreshing and building
     * the collection.
     */
    private var mChannel: GroupChannel? = null

    private lateinit var userListQuery: ApplicationUserListQuery

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Created at most once. createMessageCollection skips creation when this is already set, so
     * repeated refreshes do not attach a second handler or fetch twice.
     */
    private var mMessageCollection: MessageCollection? = null



    /**
     * Passed to the collection as its starting point and to getLastReadPosition for the initial
     * scroll.
     */
    private var mLastRead: Long = 0
    lateinit var toolbar: Toolbar
    lateinit var loadingChat: CrystalPreloader
    lateinit var userImage: CircleImageView
    lateinit var userName: FontTextView
    lateinit var status: FontTextView
    lateinit var errorView: ErrorView
    lateinit var chatList: RecyclerView
    lateinit var messageBox: EditText
    lateinit var sendMessage: ImageButton
    lateinit var chatContainer: RelativeLayout

    /**
     * Page size set on the collection for each fetch.
     */
    private val limitMessage = 1000

    /**
     * Counts failed connects. Trace: 0 fail, 1 fail, 2 fail, then 3, so three attempts are made
     * before the error view is shown.
     */
    private var sendBirdConnectCounter = 0


    lateinit var chatDetail: ChatDetail
    lateinit var chatAdapter: ChatAdapter

    override fun afterView() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_left))

        presenter = ChatPresenter(this, ChatInteractor(this))

        Picasso.get()
                .load(chatDetail.avatar)
                .into(userImage)

        userName.text = chatDetail.fullName

        channelUrl = chatDetail.channelUrl

        layoutManager = LinearLayoutManager(this)
        // With reverseLayout, position 0 sits at the bottom edge. The scroll listener therefore
        // treats reaching position 0 as the bottom and the last position as the top.
        layoutManager.reverseLayout = true
        chatList.layoutManager = layoutManager
        chatList.adapter = chatAdapter
        chatList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Resting at the bottom pulls newer messages; no callback is needed because
                    // the collection handler delivers the results.
                    if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        mMessageCollection?.fetchSucceededMessages(MessageCollection.Direction.NEXT, null)
                    }

                    // Resting at the top pulls older messages into the same collection.
                    if (layoutManager.findLastVisibleItemPosition() == chatAdapter.itemCount - 1) {
                        mMessageCollection?.fetchSucceededMessages(MessageCollection.Direction.PREVIOUS, null)
                    }
                }
            }
        })

        messageBox.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            // Runs on every keystroke, so startTyping is sent repeatedly while text exists, and
            // clearing the box ends typing.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isEmpty()) {
                    setTypingStatus(false)
                } else {
                    setTypingStatus(true)
                }
            }

            override fun afterTextChanged(s: Editable) {
                // Keeps the send button disabled while the box is empty, matching the empty check
                // in sendChat.
                sendMessage.isEnabled = s.isNotEmpty()
            }
        })

        initSendbird()
    }

    private fun initSendbird() {
        if(sendBirdConnectCounter < 3) {
            SendBird.connect(UserUtil.getInstance(this).messageId) { user, sendBirdException ->
                if (sendBirdException == null) {
                    GroupChannel.getChannel(channelUrl) { channel, e ->
                        if(e != null) {
                            Log.e("error get channel", e.message.toString())
                            presenter.getUser(chatDetail.userId)
                        } else {
                            mChannel = channel
                            initSetup()
                        }
                    }
                } else {
                    // Each failed connect retries immediately from the connect callback, with no
                    // delay.
                    ++sendBirdConnectCounter
                    initSendbird()
                }
            }
        } else {
            errorView.visibility = View.VISIBLE
            loadingChat.visibility = View.GONE
        }
    }

    private fun createChannel() {
        val params = GroupChannelParams()
        params.addUserId(chatDetail.userId)
        params.isPublic = true
        params.isDistinct = false
        params.isEphemeral = false
        // The channel reuses channelUrl, so later getChannel calls by URL find it. It is public
        // and non-distinct.
        params.channelUrl = channelUrl
        params.name = chatDetail.channelName

        GroupChannel.createChannel(params) { channel, e ->
            if(e == null) {
                mChannel = channel
                initSetup()
            } else {
                Log.e("error create channel", e.message.toString())
                errorView.visibility = View.VISIBLE
                loadingChat.visibility = View.GONE
            }
        }
    }

    private fun initSetup() {
        userListQuery = SendBird.createApplicationUserListQuery()
        // The query is limited to the other user's id. Two seconds later, on the Timer thread, one
        // page is loaded and refresh runs only if that load succeeded.
        userListQuery.setUserIdsFilter(ArrayList<String>().apply { add(chatDetail.userId) })

        Timer().schedule(object : TimerTask() {
            override fun run() {
                userListQuery.next { list, e ->
                    if(e == null) {
                        refresh()
                    }
                }
            }
        }, 2000)

        // The setup callback is wrapped in runOnUiThread because it may not run on the main
        // thread. The connection handler is registered under the same key that onDestroy removes.
        SyncManagerUtils.setup(this, UserUtil.getInstance(this).messageId) {
            runOnUiThread {
                createMessageCollection()

                ConnectionManager.addConnectionManagementHandler(this, "CONNECTION_HANDLER_CUSTOMER_GROUP_CHAT", object: ConnectionManagementHandler {
                    override fun onConnected(reconnect: Boolean) {
                       refresh()
                    }
                })
            }
        }

        // Runs right away, without waiting for the SyncManager setup callback, so the chat
        // container can appear before any messages load.
        if(loadingChat.visibility == View.VISIBLE) {
            loadingChat.visibility = View.GONE
            chatContainer.visibility = View.VISIBLE
        }
    }

    private fun createMessageCollection() {
        val messageFilter = MessageFilter(BaseChannel.MessageTypeFilter.ALL, null, null)

        GroupChannel.getChannel(channelUrl) { groupChannel, e ->
            if (e != null) {
                // When the channel fetch fails, the collection is built from the URL instead. If
                // that also fails, the screen leaves after one second.
                MessageCollection.create(channelUrl, messageFilter, mLastRead) { collection, e ->
                    if (e != null) {
                        Handler().postDelayed({ onBackPressed() }, 1000)
                        return@create
                    }

                    // Guards against a second collection if an earlier path already built one.
                    if (mMessageCollection == null) {
                        collection.setLimit(limitMessage)
                        mMessageCollection = collection
                        mMessageCollection?.setCollectionHandler(mMessageCollectionHandler)
                        mChannel = mMessageCollection?.channel

                        runOnUiThread {
                            // The create callback may not be on the main thread, so the adapter
                            // update is posted to it.
                            chatAdapter.setChannel(mChannel!!)
                        }

                        fetchInitialMessages()
                    }
                }
            } else {
                mChannel = groupChannel
                chatAdapter.setChannel(mChannel!!)

                if (mMessageCollection == null) {
                    val collection = MessageCollection(groupChannel, messageFilter, mLastRead)
                    collection.setLimit(limitMessage)
                    mMessageCollection = collection
                    mMessageCollection?.setCollectionHandler(mMessageCollectionHandler)
                    fetchInitialMessages()
                }
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed runs only inside the disconnect callback, so the screen closes after
        // SendBird disconnects.
        SendBird.disconnect { super.onBackPressed() }
    }

    private fun fetchInitialMessages() {
        if (mMessageCollection == null) return

        // The three fetches are chained: older, then newer, then failed. Only after all three does
        // the list mark messages read and scroll. With a list 1200 px tall, the last-read item is
        // placed 600 px from the edge.
        mMessageCollection?.fetchSucceededMessages(MessageCollection.Direction.PREVIOUS) {
            mMessageCollection?.fetchSucceededMessages(MessageCollection.Direction.NEXT) {
                mMessageCollection?.fetchFailedMessages {
                    runOnUiThread {
                        chatAdapter.markAllMessagesAsRead()

                        layoutManager.scrollToPositionWithOffset(chatAdapter.getLastReadPosition(mLastRead), chatList.height / 2)
                    }
                }
            }
        }
    }

    /**
     * Called on reconnect and after the delayed user query. With a channel it refreshes metadata
     * and pulls newer messages; without one it tries to build the collection.
     */
    fun refresh() {
        if (mChannel != null) {
            mChannel?.refresh { e ->
                e?.printStackTrace()
            }
            mMessageCollection?.fetchSucceededMessages(MessageCollection.Direction.NEXT, null)
        } else {
            createMessageCollection()
        }
    }

    override fun onResume() {
        super.onResume()
        trackScreen("Chat Room", "Chat")
        // Registered under the same key that onPause removes, so each resume adds exactly one
        // handler.
        SendBird.addChannelHandler("CHANNEL_HANDLER_GROUP_CUSTOMER_CHANNEL_CHAT", object : SendBird.ChannelHandler() {

            override fun onMessageReceived(baseChannel: BaseChannel, baseMessage: BaseMessage) {
            }

            override fun onReadReceiptUpdated(channel: GroupChannel?) {
                // Handler events arrive for every channel, so only this chat's URL triggers a
                // redraw.
                if(channel?.url == channelUrl) {
                    chatAdapter.notifyDataSetChanged()
                }
            }

            override fun onTypingStatusUpdated(channel: GroupChannel?) {
                if (channel?.url == channelUrl) {
                    // Any typing member shows the label; an empty list hides it.
                    if (channel!!.typingMembers.size > 0) {
                        status.text = getString(R.string.label_chat_typing)
                        status.visibility = View.VISIBLE
                    } else {
                        status.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onPause() {
        // Ends typing before the handler is removed, so the other side stops seeing the indicator
        // when this screen leaves the foreground.
        setTypingStatus(false)
        SendBird.removeChannelHandler("CHANNEL_HANDLER_GROUP_CUSTOMER_CHANNEL_CHAT")
        super.onPause()
    }

    override fun onDestroy() {
        // Detaches the handler before removing the collection, so no late events reach the
        // adapter.
        mMessageCollection?.setCollectionHandler(null)
        mMessageCollection?.remove()
        ConnectionManager.removeConnectionManagementHandler("CONNECTION_HANDLER_CUSTOMER_GROUP_CHAT")
        super.onDestroy()
    }

    override fun userResponse(exist: Boolean) {
        // The channel is created only once the user is known to exist; otherwise the presenter is
        // asked to create the user first.
        if(exist) createChannel() else presenter.createUser(chatDetail.userId, chatDetail.fullName, chatDetail.avatar)
    }

    private fun sendUserMessage(text: String) {
        if (mChannel == null) {
            return
        }

        // Masks phone-number-like digit sequences before sending
        val regexp = "(\\d{3})(\\+?([ -]?\\d+)+|\\(\\d+\\)([ -]\\d+))".toRegex()
        val txt = text.replace(regexp, " ********")

        // sendUserMessage returns the pending message at once, and it is appended below. The
        // callback later passes the server result to handleSendMessageResponse so the collection
        // can update that entry.
        val message = mChannel?.sendUserMessage(txt) { message, e ->
            mMessageCollection?.handleSendMessageResponse(message, e)

            if(e != null) {
                Toast.makeText(this, getString(R.string.error_connection_message), Toast.LENGTH_SHORT).show()
            }
        }

        mMessageCollection?.appendMessage(message)
    }

    private fun setTypingStatus(typing: Boolean) {
        if (mChannel == null) {
            return
        }

        if (typing) {
            mChannel?.startTyping()
        } else {
            mChannel?.endTyping()
        }
    }

    fun sendChat() {
        val msg = messageBox.text.toString()

        if (msg.isNotEmpty()) {
            sendUserMessage(msg)
            // Clearing the box fires the TextWatcher, which ends typing and disables the send
            // button.
            messageBox.setText("")
        }
    }

    /**
     * Only onSucceededMessageEvent changes the list; onMessageEvent just logs.
     */
    private val mMessageCollectionHandler = object : MessageCollectionHandler() {
        override fun onMessageEvent(collection: MessageCollection, messages: List<BaseMessage>, action: MessageEventAction) {
            Log.d("load message", "load message")
        }

        override fun onSucceededMessageEvent(collection: MessageCollection?, messages: List<BaseMessage>, action: MessageEventAction?) {
            Log.d("SyncManager", "onSucceededMessageEvent: size = ${messages.size}, action = $action")
            runOnUiThread {
                // The switch runs on the main thread because the adapter is changed here. Inserts
                // also mark everything read, since new messages arrive while the chat is open.
                when (action) {
                    MessageEventAction.INSERT -> {
                        chatAdapter.insertSucceededMessages(messages)
                        chatAdapter.markAllMessagesAsRead()
                    }
                    MessageEventAction.UPDATE -> chatAdapter.updateSucceededMessages(messages)
                    MessageEventAction.CLEAR -> chatAdapter.clear()
                    else -> {
                        Log.e("Error handler", "Error handler thread")
                    }
                }
            }
        }
    }
}
