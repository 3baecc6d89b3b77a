// Stand-in for the SendBird chat SDK's entry point (com.sendbird.android.SendBird), which no
// registry serves: an in-memory chat service for this process. It keeps the users, the connected
// user, push tokens and channel handlers, and calls every handler back on the main thread.
package com.sendbird.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SendBird {
    static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<String, ChannelHandler> channelHandlers = new LinkedHashMap<>();
    private static User currentUser;

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface DisconnectHandler {
        void onDisconnected();
    }

    public interface UserInfoUpdateHandler {
        void onUpdated(SendBirdException e);
    }

    /**
     * This enum has no PENDING, so a token registered with no connected user is reported as ERROR
     * and is not kept; SendBird's own enum also has PENDING, which it reports when no connection
     * has been made yet.
     */
    public enum PushTokenRegistrationStatus { SUCCESS, ERROR }

    public interface RegisterPushTokenWithStatusHandler {
        void onRegistered(PushTokenRegistrationStatus status, SendBirdException e);
    }

    public interface UnregisterPushTokenHandler {
        void onUnregistered(SendBirdException e);
    }

    /** Told of the events of every channel. */
    public abstract static class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, BaseMessage message);

        public void onReadReceiptUpdated(GroupChannel channel) {
        }

        public void onTypingStatusUpdated(GroupChannel channel) {
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static User user(String userId) {
        User user = users.get(userId);
        if (user == null) {
            user = new User(userId);
            users.put(userId, user);
        }
        return user;
    }

    /** The error for a call that needs a connected user, or null when one is connected. */
    static SendBirdException connectionError() {
        return currentUser == null ? new SendBirdException("Connection must be made before this call.") : null;
    }

    static List<ChannelHandler> channelHandlers() {
        return new ArrayList<>(channelHandlers.values());
    }

    /** Connects as the user with this id, who is added on the first connect. */
    public static void connect(final String userId, final ConnectHandler handler) {
        // Connecting makes no server round trip, so it fails only for a null or empty id, and any
        // other id connects, even one not seen before; SendBird's connect can also fail on network
        // or server errors.
        post(() -> {
            if (userId == null || userId.isEmpty()) {
                handler.onConnected(null, new SendBirdException("A user id is required to connect."));
                return;
            }
            currentUser = user(userId);
            handler.onConnected(currentUser, null);
        });
    }

    public static void disconnect(final DisconnectHandler handler) {
        post(() -> {
            currentUser = null;
            handler.onDisconnected();
        });
    }

    public static User getCurrentUser() {
        return currentUser;
    }

    public static void updateCurrentUserInfo(final String nickname, final String profileUrl, final UserInfoUpdateHandler handler) {
        post(() -> {
            SendBirdException e = connectionError();
            if (e == null) {
                currentUser.nickname = nickname;
                currentUser.profileUrl = profileUrl;
            }
            handler.onUpdated(e);
        });
    }

    public static void registerPushTokenForCurrentUser(final String token, final RegisterPushTokenWithStatusHandler handler) {
        post(() -> {
            SendBirdException e = connectionError();
            if (e == null) {
                currentUser.pushTokens.add(token);
            }
            handler.onRegistered(e == null ? PushTokenRegistrationStatus.SUCCESS : PushTokenRegistrationStatus.ERROR, e);
        });
    }

    public static void unregisterPushTokenForCurrentUser(final String token, final UnregisterPushTokenHandler handler) {
        post(() -> {
            SendBirdException e = connectionError();
            if (e == null) {
                currentUser.pushTokens.remove(token);
            }
            handler.onUnregistered(e);
        });
    }

    public static ApplicationUserListQuery createApplicationUserListQuery() {
        return new ApplicationUserListQuery();
    }

    public static void addChannelHandler(String identifier, ChannelHandler handler) {
        channelHandlers.put(identifier, handler);
    }

    public static void removeChannelHandler(String identifier) {
        channelHandlers.remove(identifier);
    }
}
