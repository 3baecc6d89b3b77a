// Stand-in for SendBird's GroupChannelParams (com.sendbird.android.GroupChannelParams): what
// GroupChannel.createChannel makes a channel from.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

public class GroupChannelParams {
    final List<String> userIds = new ArrayList<>();
    private boolean isPublic;
    private boolean isDistinct;
    private boolean isEphemeral;
    private String channelUrl;
    private String name;

    public GroupChannelParams addUserId(String userId) {
        userIds.add(userId);
        return this;
    }

    public boolean isPublic() {
        return isPublic;
    }

    /**
     * The setters here return nothing, unlike those of SendBird's GroupChannelParams, which return
     * the params for chaining; in this stub only addUserId chains.
     */
    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public boolean isDistinct() {
        return isDistinct;
    }

    public void setDistinct(boolean isDistinct) {
        this.isDistinct = isDistinct;
    }

    public boolean isEphemeral() {
        return isEphemeral;
    }

    public void setEphemeral(boolean isEphemeral) {
        this.isEphemeral = isEphemeral;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
