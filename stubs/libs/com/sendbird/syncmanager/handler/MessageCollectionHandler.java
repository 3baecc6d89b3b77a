// Stand-in for SendBird SyncManager's MessageCollectionHandler (com.sendbird.syncmanager.handler):
// told on the main thread of the messages a MessageCollection inserts, updates or removes.
package com.sendbird.syncmanager.handler;

import com.sendbird.android.BaseMessage;
import com.sendbird.syncmanager.MessageCollection;
import com.sendbird.syncmanager.MessageEventAction;

import java.util.List;

public abstract class MessageCollectionHandler {
    /** Messages not (yet) sent: pending or failed ones. */
    public abstract void onMessageEvent(MessageCollection collection, List<BaseMessage> messages, MessageEventAction action);

    /** Messages stored in the channel. */
    public abstract void onSucceededMessageEvent(MessageCollection collection, List<BaseMessage> messages, MessageEventAction action);
}
