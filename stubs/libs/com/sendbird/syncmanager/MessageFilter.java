// Stand-in for SendBird SyncManager's MessageFilter (com.sendbird.syncmanager.MessageFilter):
// which messages of a channel a MessageCollection takes.
package com.sendbird.syncmanager;

import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.UserMessage;

import java.util.List;

public class MessageFilter {
    private final String customType;
    private final List<String> senderIds;

    public MessageFilter(BaseChannel.MessageTypeFilter messageType, String customType, List<String> senderIds) {
        this.customType = customType;
        this.senderIds = senderIds;
    }

    /** Messages here carry no custom type, so a filter on one takes none. */
    boolean matches(BaseMessage message) {
        return customType == null && (senderIds == null
                || message instanceof UserMessage && senderIds.contains(((UserMessage) message).getSender().getUserId()));
    }
}
