package com.ixdalix.android.util

import android.content.Context
import com.sendbird.android.BaseMessage
import com.sendbird.android.SendBird
import com.sendbird.syncmanager.handler.CompletionHandler

/**
 * Chat helpers: readies the message sync for a user and places messages in a list kept newest
 * first.
 */
object SyncManagerUtils {

    /**
     * Connects the user to the chat unless it already is, then calls the handler back (with the
     * connection's error, if any).
     */
    fun setup(context: Context, userId: String, handler: CompletionHandler) {
        if (SendBird.getCurrentUser()?.userId == userId) {
            handler.onCompleted(null)
            return
        }
        SendBird.connect(userId) { _, e -> handler.onCompleted(e) }
    }

    /**
     * The index at which the message goes in a list sorted newest first: after every message that
     * is not older.
     */
    fun findIndexOfMessage(messages: List<BaseMessage>, newMessage: BaseMessage): Int {
        val index = messages.indexOfFirst { it.createdAt < newMessage.createdAt }
        return if (index == -1) messages.size else index
    }

    /**
     * The index of the message with the same id, or -1 when the list holds none.
     */
    fun getIndexOfMessage(messages: List<BaseMessage>, targetMessage: BaseMessage): Int {
        return messages.indexOfFirst { it.messageId == targetMessage.messageId }
    }
}
