// Stand-in for SendBird SyncManager's MessageEventAction (com.sendbird.syncmanager): what a
// MessageCollection event does to the messages shown.
package com.sendbird.syncmanager;

public enum MessageEventAction { INSERT, UPDATE, REMOVE, CLEAR }
