// Stand-in for SendBird's SendBirdException (com.sendbird.android.SendBirdException): the error
// that the in-memory chat service hands to a handler.
package com.sendbird.android;

public class SendBirdException extends Exception {
    public SendBirdException(String message) {
        super(message);
    }
}
