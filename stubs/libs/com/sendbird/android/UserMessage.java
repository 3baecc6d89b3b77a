// Stand-in for SendBird's UserMessage (com.sendbird.android.UserMessage): a text message a user
// sent, pending until the in-memory chat service has stored it.
package com.sendbird.android;

public class UserMessage extends BaseMessage {
    public enum RequestState { PENDING, FAILED, SUCCEEDED }

    private final String message;
    private final User sender;
    RequestState requestState = RequestState.PENDING;

    UserMessage(String channelUrl, String message, User sender, long createdAt) {
        super(channelUrl, createdAt);
        this.message = message;
        this.sender = sender;
    }

    public String getMessage() {
        return message;
    }

    public User getSender() {
        return sender;
    }

    public RequestState getRequestState() {
        return requestState;
    }
}
