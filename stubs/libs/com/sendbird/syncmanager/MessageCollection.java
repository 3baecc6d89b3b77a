// Stand-in for SendBird SyncManager's MessageCollection (com.sendbird.syncmanager): the messages
// of one channel of the in-memory SendBird stand-in, handed to its handler page by page, before
// and after a starting time, with the messages being sent. Events come on the main thread.
package com.sendbird.syncmanager;

import android.os.Handler;
import android.os.Looper;

import com.sendbird.android.BaseMessage;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.UserMessage;
import com.sendbird.syncmanager.handler.CompletionHandler;
import com.sendbird.syncmanager.handler.MessageCollectionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageCollection {
    public enum Direction { PREVIOUS, NEXT }

    public interface MessageCollectionCreateHandler {
        void onResult(MessageCollection collection, SendBirdException e);
    }

    private final GroupChannel channel;
    private final MessageFilter filter;
    private int limit = 40;
    private MessageCollectionHandler handler;
    /** The stored messages handed to the handler, and the time range the fetched pages span. */
    private final List<BaseMessage> shown = new ArrayList<>();
    private long oldest;
    private long newest;
    /** Messages appended while pending, and those that failed. */
    private final List<BaseMessage> unsent = new ArrayList<>();

    public MessageCollection(GroupChannel channel, MessageFilter filter, long startingPoint) {
        this.channel = channel;
        this.filter = filter;
        oldest = startingPoint;
        newest = startingPoint;
    }

    public static void create(String channelUrl, final MessageFilter filter, final long startingPoint, final MessageCollectionCreateHandler handler) {
        GroupChannel.getChannel(channelUrl, (channel, e) ->
                handler.onResult(e == null ? new MessageCollection(channel, filter, startingPoint) : null, e));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCollectionHandler(MessageCollectionHandler handler) {
        this.handler = handler;
    }

    public GroupChannel getChannel() {
        return channel;
    }

    public void remove() {
        handler = null;
        shown.clear();
        unsent.clear();
    }

    /** Hands over the next page of stored messages before the oldest or after the newest shown. */
    public void fetchSucceededMessages(final Direction direction, final CompletionHandler completion) {
        post(() -> {
            List<BaseMessage> page = new ArrayList<>();
            List<BaseMessage> all = new ArrayList<>(channel.getMessages());
            if (direction == Direction.PREVIOUS) Collections.reverse(all);
            for (BaseMessage message : all) {
                if (page.size() >= limit) break;
                long at = message.getCreatedAt();
                boolean inRange = direction == Direction.NEXT ? at >= newest : at <= oldest;
                if (inRange && !shown.contains(message) && filter.matches(message)) page.add(message);
            }
            if (direction == Direction.PREVIOUS) Collections.reverse(page);
            for (BaseMessage message : page) {
                oldest = Math.min(oldest, message.getCreatedAt());
                newest = Math.max(newest, message.getCreatedAt());
            }
            insert(page);
            if (completion != null) completion.onCompleted(null);
        });
    }

    public void fetchFailedMessages(final CompletionHandler completion) {
        post(() -> {
            List<BaseMessage> failed = new ArrayList<>();
            for (BaseMessage message : unsent) {
                if (((UserMessage) message).getRequestState() == UserMessage.RequestState.FAILED) failed.add(message);
            }
            if (!failed.isEmpty() && handler != null) handler.onMessageEvent(this, failed, MessageEventAction.INSERT);
            completion.onCompleted(null);
        });
    }

    /** Shows a message being sent: pending ones wait in the unsent list, stored ones are inserted. */
    public void appendMessage(final BaseMessage message) {
        if (message == null) return;
        final boolean pending = message instanceof UserMessage
                && ((UserMessage) message).getRequestState() != UserMessage.RequestState.SUCCEEDED;
        post(() -> {
            if (pending) {
                unsent.add(message);
                if (handler != null) handler.onMessageEvent(this, Collections.singletonList(message), MessageEventAction.INSERT);
            } else {
                insert(Collections.singletonList(message));
            }
        });
    }

    /** Settles a message appended while pending: stored, it moves to the shown ones; else it stays failed. */
    public void handleSendMessageResponse(final UserMessage message, final SendBirdException e) {
        if (message == null) return;
        post(() -> {
            if (e != null) {
                if (!unsent.contains(message)) unsent.add(message);
                if (handler != null) handler.onMessageEvent(this, Collections.singletonList(message), MessageEventAction.UPDATE);
                return;
            }
            if (unsent.remove(message) && handler != null) {
                handler.onMessageEvent(this, Collections.singletonList(message), MessageEventAction.REMOVE);
            }
            insert(Collections.singletonList(message));
        });
    }

    private void insert(List<BaseMessage> messages) {
        List<BaseMessage> added = new ArrayList<>();
        for (BaseMessage message : messages) {
            if (shown.contains(message) || !filter.matches(message)) continue;
            shown.add(message);
            added.add(message);
        }
        if (!added.isEmpty() && handler != null) handler.onSucceededMessageEvent(this, added, MessageEventAction.INSERT);
    }
}
