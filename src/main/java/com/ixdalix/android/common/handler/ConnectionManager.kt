package com.ixdalix.android.common.handler

import android.content.Context
import com.ixdalix.android.util.UserUtil
import com.sendbird.android.SendBird

/**
 * Keeps the handlers that wait for the chat connection, by id, and tells each one once the current
 * user is connected (connecting first when nobody is).
 */
object ConnectionManager {
    private val handlers = mutableMapOf<String, ConnectionManagementHandler>()

    fun addConnectionManagementHandler(context: Context, handlerId: String, handler: ConnectionManagementHandler) {
        handlers[handlerId] = handler
        if (SendBird.getCurrentUser() != null) {
            handler.onConnected(false)
            return
        }
        SendBird.connect(UserUtil.getInstance(context).getMessageId()) { user, e ->
            if (e == null && user != null) handlers[handlerId]?.onConnected(true)
        }
    }

    fun removeConnectionManagementHandler(handlerId: String) {
        handlers.remove(handlerId)
    }
}
