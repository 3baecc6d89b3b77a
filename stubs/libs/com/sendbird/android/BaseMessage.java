// Stand-in for SendBird's BaseMessage (com.sendbird.android.BaseMessage): a message of a channel
// of the in-memory chat service.
package com.sendbird.android;

public abstract class BaseMessage {
    private final String channelUrl;
    long messageId;
    long createdAt;

    BaseMessage(String channelUrl, long createdAt) {
        this.channelUrl = channelUrl;
        this.createdAt = createdAt;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    /** 0 until the message is sent. */
    public long getMessageId() {
        return messageId;
    }

    public long getCreatedAt() {
        return createdAt;
    }
}
