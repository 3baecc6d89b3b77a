// Stand-in for SendBird's GroupChannel (com.sendbird.android.GroupChannel): a channel of the
// in-memory chat service with its members, stored messages, read receipts and typing members.
// Every change is made on the main thread, where the handlers are called back.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class GroupChannel extends BaseChannel {
    private static final Map<String, GroupChannel> channels = new HashMap<>();
    private static long lastMessageId;

    public interface GroupChannelHandler {
        void onResult(GroupChannel channel, SendBirdException e);
    }

    public interface GroupChannelRefreshHandler {
        void onResult(SendBirdException e);
    }

    private final Set<User> members = new LinkedHashSet<>();
    /** Oldest first. */
    private final List<BaseMessage> messages = new ArrayList<>();
    private final Map<User, Long> readAt = new HashMap<>();
    private final Set<User> typing = new HashSet<>();
    private final boolean isDistinct;
    private final boolean isEphemeral;

    private GroupChannel(String url, GroupChannelParams params) {
        super(url);
        isDistinct = params.isDistinct();
        isEphemeral = params.isEphemeral();
    }

    public static void getChannel(final String url, final GroupChannelHandler handler) {
        SendBird.post(() -> {
            SendBirdException e = SendBird.connectionError();
            GroupChannel channel = e == null ? channels.get(url) : null;
            if (e == null && channel == null) e = new SendBirdException("Channel not found: " + url);
            handler.onResult(channel, e);
        });
    }

    /**
     * Makes a channel of the connected user and the given users. A distinct channel of the same
     * members is reused.
     */
    public static void createChannel(final GroupChannelParams params, final GroupChannelHandler handler) {
        SendBird.post(() -> {
            SendBirdException e = SendBird.connectionError();
            if (e != null) {
                handler.onResult(null, e);
                return;
            }
            Set<User> members = new LinkedHashSet<>();
            members.add(SendBird.getCurrentUser());
            for (String id : params.userIds) members.add(SendBird.user(id));
            if (params.isDistinct()) {
                for (GroupChannel channel : channels.values()) {
                    if (channel.isDistinct && channel.members.equals(members)) {
                        handler.onResult(channel, null);
                        return;
                    }
                }
            }
            String url = params.getChannelUrl() != null ? params.getChannelUrl() : "group_channel_" + UUID.randomUUID();
            if (channels.containsKey(url)) {
                handler.onResult(null, new SendBirdException("A channel with this url exists: " + url));
                return;
            }
            GroupChannel channel = new GroupChannel(url, params);
            channel.members.addAll(members);
            channels.put(url, channel);
            handler.onResult(channel, null);
        });
    }

    /**
     * Only the connection state is reported and nothing is reloaded, where the library fetches the
     * channel's latest data.
     */
    public void refresh(final GroupChannelRefreshHandler handler) {
        SendBird.post(() -> handler.onResult(SendBird.connectionError()));
    }

    /**
     * Returns the message at once, pending; once stored (or failed) it goes to the handler, then to
     * every channel handler.
     */
    public UserMessage sendUserMessage(String text, final SendUserMessageHandler handler) {
        final User sender = SendBird.getCurrentUser();
        final UserMessage message = new UserMessage(getUrl(), text, sender, System.currentTimeMillis());
        SendBird.post(() -> {
            SendBirdException e = SendBird.connectionError();
            if (e == null && !members.contains(sender)) e = new SendBirdException("The sender is not a member of this channel.");
            if (e != null) {
                message.requestState = UserMessage.RequestState.FAILED;
                handler.onSent(message, e);
                return;
            }
            long last = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).createdAt;
            message.createdAt = Math.max(System.currentTimeMillis(), last + 1);
            message.messageId = ++lastMessageId;
            message.requestState = UserMessage.RequestState.SUCCEEDED;
            if (!isEphemeral) messages.add(message);
            readAt.put(sender, message.createdAt);
            handler.onSent(message, null);
            // The sender's own channel handlers also get onMessageReceived for this message; the
            // library hands a sent message back only through the send callback.
            for (SendBird.ChannelHandler channelHandler : SendBird.channelHandlers()) {
                channelHandler.onMessageReceived(this, message);
            }
        });
        return message;
    }

    /** The stored messages, oldest first (read by the SyncManager stand-in). */
    public List<BaseMessage> getMessages() {
        return new ArrayList<>(messages);
    }

    public void startTyping() {
        setTyping(true);
    }

    public void endTyping() {
        setTyping(false);
    }

    private void setTyping(boolean on) {
        final User user = SendBird.getCurrentUser();
        SendBird.post(() -> {
            if (user != null && (on ? typing.add(user) : typing.remove(user))) {
                for (SendBird.ChannelHandler channelHandler : SendBird.channelHandlers()) {
                    channelHandler.onTypingStatusUpdated(this);
                }
            }
        });
    }

    /** The members typing now, other than the connected user. */
    public List<User> getTypingMembers() {
        List<User> users = new ArrayList<>(typing);
        users.remove(SendBird.getCurrentUser());
        return users;
    }

    /**
     * The members who have read the message; the connected user and the sender are counted only
     * with includeAllMembers.
     */
    public List<User> getReadMembers(BaseMessage message, boolean includeAllMembers) {
        User sender = message instanceof UserMessage ? ((UserMessage) message).getSender() : null;
        List<User> users = new ArrayList<>();
        for (User member : members) {
            Long read = readAt.get(member);
            if (read == null || read < message.getCreatedAt()) continue;
            if (includeAllMembers || (member != SendBird.getCurrentUser() && member != sender)) users.add(member);
        }
        return users;
    }

    /** The connected user has read every message stored so far. */
    public void markAsRead() {
        final User user = SendBird.getCurrentUser();
        SendBird.post(() -> {
            if (user == null || messages.isEmpty()) return;
            readAt.put(user, messages.get(messages.size() - 1).createdAt);
            for (SendBird.ChannelHandler channelHandler : SendBird.channelHandlers()) {
                channelHandler.onReadReceiptUpdated(this);
            }
        });
    }
}
