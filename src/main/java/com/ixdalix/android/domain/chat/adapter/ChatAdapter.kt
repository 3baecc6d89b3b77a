/*
 * Keeps an ordered list of chat messages for a RecyclerView and shows each text message in one of
 * two bubble layouts, chosen by whether the current user sent it. Callers add or replace messages
 * through the batch methods, which find positions with SyncManagerUtils. The context and the
 * channel are late-initialised, so both must be set before items are bound or messages are marked
 * read. Binding one of the user's own messages reads its receipts from the channel.
 */
package com.ixdalix.android.domain.chat.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.util.SyncManagerUtils
import com.sendbird.android.BaseMessage
import com.sendbird.android.GroupChannel
import com.sendbird.android.SendBird
import com.sendbird.android.UserMessage
import org.joda.time.DateTime

open class ChatAdapter : RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {
    private val messageList = ArrayList<BaseMessage>()
    lateinit var mContext: Context
    private lateinit var mChannel : GroupChannel

    companion object {
        val VIEW_CHAT_ME: Int = 1
        val VIEW_CHAT_OTHER: Int = 2
    }

    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: FontTextView = itemView.findViewById(R.id.content)
        val time: FontTextView = itemView.findViewById(R.id.time)
        /**
         * Nullable because the lookup may find no status view in one of the two layouts, and
         * binding then skips the icon.
         */
        val status: ImageView? = itemView.findViewById(R.id.status)
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ChatViewHolder {
        val view: View
        view = if (type == VIEW_CHAT_ME) {
            LayoutInflater.from(parent.context).inflate(R.layout.view_chat_me, parent, false)
        } else {
            LayoutInflater.from(parent.context).inflate(R.layout.view_chat_other, parent, false)
        }
        return ChatViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messageList.size
    }

    /**
     * Only UserMessage items get 1 or 2, and any other message type yields -1, which
     * onCreateViewHolder treats like another user's message.
     */
    override fun getItemViewType(position: Int): Int {
        val message = getMessage(position)
        if (message is UserMessage) {
            return if (message.sender.userId == getMyUserId())
                VIEW_CHAT_ME
            else
                VIEW_CHAT_OTHER
        }
        return -1
    }

    override fun onBindViewHolder(holder: ChatViewHolder, pos: Int) {
        val message = getMessage(pos)

        if (message is UserMessage) {
            holder.content.text = message.message
            val date = DateTime(message.createdAt)
            holder.time.text = date.toString("HH:mm")

            val status = holder.status
            // The icon starts as the single check and is then overridden in order. It becomes the
            // all-check once the send succeeded, then the primary all-check when the channel
            // returns exactly two read members, so the last match wins.
            var ic = ResourcesCompat.getDrawable(mContext.resources, R.drawable.ic_check, null)
            if (getItemViewType(pos) == VIEW_CHAT_ME) {
                if (message.requestState == UserMessage.RequestState.SUCCEEDED) {
                    ic = ResourcesCompat.getDrawable(mContext.resources, R.drawable.ic_check_all, null)
                }
                val readReceipt = mChannel.getReadMembers(message, true)
                if (readReceipt.size == 2) {
                    ic = ResourcesCompat.getDrawable(mContext.resources, R.drawable.ic_check_all_primary, null)
                }
            }
            status?.setImageDrawable(ic)
        }
    }

    fun insertSucceededMessages(messages: List<BaseMessage>) {
        for (message in messages) {
            // The index is taken for each message in turn from the list as already changed, so
            // earlier inserts in the same batch shift the positions of later ones.
            val insertIndex = SyncManagerUtils.findIndexOfMessage(messageList, message)
            messageList.add(insertIndex, message)
        }
        notifyDataSetChanged()
    }

    fun updateSucceededMessages(messages: List<BaseMessage>) {
        for (message in messages) {
            val updatedIndex = SyncManagerUtils.getIndexOfMessage(messageList, message)
            // Messages not found in the list are ignored rather than appended.
            if (updatedIndex != -1) {
                messageList[updatedIndex] = message
                notifyItemChanged(updatedIndex)
            }
        }
    }

    fun clear() {
        this.messageList.clear()
        notifyDataSetChanged()
    }

    fun markAllMessagesAsRead() {
        mChannel.markAsRead()
        notifyDataSetChanged()
    }

    fun getLastReadPosition(lastRead: Long) : Int {
        for (i in 0..(messageList.size-1)) {
            if (messageList[i].createdAt == lastRead){
                return i + messageList.size
            }
        }
        return 0

    }

    private fun getMessage(position: Int): BaseMessage {
        return messageList[position]
    }

    fun setChannel(channel: GroupChannel) {
        this.mChannel = channel
    }

    private fun getMyUserId(): String {
        // With no logged-in user a fixed id is compared instead, so a message shows as the user's
        // own only if its sender has that id.
        return if (SendBird.getCurrentUser() == null) {
            "0"
        } else
            SendBird.getCurrentUser().userId
    }
}
