// Stand-in for SendBird's BaseChannel (com.sendbird.android.BaseChannel): a chat channel of the
// in-memory service, known by its url.
package com.sendbird.android;

public abstract class BaseChannel {
    /** Which messages a query takes: only all of them is used. */
    public enum MessageTypeFilter { ALL }

    public interface SendUserMessageHandler {
        void onSent(UserMessage message, SendBirdException e);
    }

    private final String url;

    BaseChannel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
