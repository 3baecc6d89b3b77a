// Stand-in for SendBird SyncManager's CompletionHandler (com.sendbird.syncmanager.handler): told
// when a MessageCollection call has finished.
package com.sendbird.syncmanager.handler;

import com.sendbird.android.SendBirdException;

public interface CompletionHandler {
    void onCompleted(SendBirdException e);
}
