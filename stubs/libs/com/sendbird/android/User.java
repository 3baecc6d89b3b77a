// Stand-in for SendBird's User (com.sendbird.android.User): a chat user of the in-memory
// service, with the profile and push tokens set through SendBird.
package com.sendbird.android;

import java.util.HashSet;
import java.util.Set;

public class User {
    private final String userId;
    String nickname;
    String profileUrl;
    final Set<String> pushTokens = new HashSet<>();

    User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
