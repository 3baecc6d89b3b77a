// Stand-in for SendBird's ApplicationUserListQuery (com.sendbird.android.ApplicationUserListQuery):
// pages through the users of the in-memory chat service, by id, optionally only the given ids.
package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ApplicationUserListQuery {
    private static final int PAGE = 20;

    public interface UserListQueryResultHandler {
        void onResult(List<User> users, SendBirdException e);
    }

    private List<String> userIds;
    private String lastUserId = "";

    ApplicationUserListQuery() {
    }

    public void setUserIdsFilter(List<String> userIds) {
        this.userIds = userIds;
    }

    /** The next page of users after those already returned, on the main thread. */
    public void next(final UserListQueryResultHandler handler) {
        SendBird.post(() -> {
            SendBirdException e = SendBird.connectionError();
            if (e != null) {
                handler.onResult(null, e);
                return;
            }
            List<User> page = new ArrayList<>();
            for (User user : new TreeMap<>(SendBird.users).tailMap(lastUserId, false).values()) {
                if (page.size() == PAGE) break;
                if (userIds == null || userIds.contains(user.getUserId())) page.add(user);
            }
            if (!page.isEmpty()) lastUserId = page.get(page.size() - 1).getUserId();
            handler.onResult(page, null);
        });
    }
}
