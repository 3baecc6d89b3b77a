/*
 * Tracks one group channel's failed user messages in two lists, keyed by request id.
 * appendMessages files each message into an automatic or a manual list under the global resend
 * policy, then starts a timer when the queue is running and idle. Each timer run resends the head
 * of the automatic list through the channel. The callback removes the message on success or on
 * code 800110, backs off on other errors, and reschedules while messages remain and the queue
 * runs. When retries pass the configured limit, every automatic message moves to the manual list
 * and is broadcast as failed. A collection reference count clears the queue when it reaches zero.
 */
package com.sendbird.syncmanager;

import com.sendbird.android.BaseChannel;
import com.sendbird.android.BaseMessage;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.UserMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

class FailedMessageQueue {
    private static final String TAG;
    /**
     * Messages the timer resends, sorted so index 0 is always the next one tried.
     */
    private final List<BaseMessage> mAutomaticMessages;
    /**
     * Messages left for manual resend, including those moved here after automatic retries run out.
     */
    private final List<BaseMessage> mManualMessages;
    /**
     * Guards both message lists; any access that reads or changes them should hold it.
     */
    private final Object mMessageListLock;
    private GroupChannel mChannel;
    /**
     * Request ids of every message accepted into either list; concurrent set, so membership checks
     * need no lock.
     */
    private Set<String> mRequestIdSet;
    private Timer mTimer;
    /**
     * Milliseconds before the next timer run: 0 at first, then 2000, 4000, 6000, 8000, 10000, and
     * then held at 10000.
     */
    private long mDelayTime;
    /**
     * Timer runs since the last success or reset; one shared count, not one per message.
     */
    private int mRetryCount;
    /**
     * When false, callbacks do not reschedule and appendMessages starts no timer.
     */
    private boolean mIsRunning;
    /**
     * Set when a resend is in flight; it keeps appendMessages and resumeResending from starting a
     * second timer.
     */
    private boolean mIsResending;
    /**
     * Number of collections sharing this queue.
     */
    private int mCollectionReferenceCount;

    FailedMessageQueue(GroupChannel channel) {
        mMessageListLock = new Object();
        mChannel = channel;
        mAutomaticMessages = new ArrayList<>();
        mManualMessages = new ArrayList<>();
        mRequestIdSet = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
        mDelayTime = 0;
        mIsRunning = true;
        mIsResending = false;
        // Starts at 1 to count the creating collection.
        mCollectionReferenceCount = 1;
        mRetryCount = 0;
    }

    /**
     * Returns the automatic list itself, not a copy, and without taking the lock.
     */
    List<BaseMessage> getMessages() {
        return mAutomaticMessages;
    }

    void appendMessages(List<BaseMessage> messages) {
        // The policy is read once, so all messages in a single call land in the same list.
        final SendBirdSyncManager.MessageResendPolicy resendPolicy = SendBirdSyncManager.getInstance().getOptions().getMessageResendPolicy();

        synchronized (mMessageListLock) {
            for (BaseMessage message : messages) {
                appendMessage(message, resendPolicy);
            }
            // Sorting after adding decides which message the timer takes at index 0.
            SyncManagerUtils.sortMessages(mAutomaticMessages);
            SyncManagerUtils.sortMessages(mManualMessages);
        }

        // If a resend is already in flight, the running loop picks up new messages when its
        // callback reschedules.
        if (mIsRunning && !mIsResending) {
            resendMessage();
        }
    }

    void removeMessages(List<String> requestIds) {
        synchronized (mMessageListLock) {
            for (String requestId : requestIds) {
                removeMessage(requestId);
            }
        }
    }

    void resumeResending() {
        mIsRunning = true;
        // A delay of 0 makes the first retry after resuming immediate.
        mDelayTime = 0;

        if (!mIsResending) {
            resendMessage();
        }
    }

    void pauseResending() {
        mIsRunning = false;
        // Clears the in-flight flag too, so a later resume starts a timer even if a callback is
        // still pending.
        mIsResending = false;

        cancelResending();
    }

    void increaseCount() {
        mCollectionReferenceCount += 1;
    }

    void decreaseCount() {
        mCollectionReferenceCount -= 1;

        // No collection refers to this queue anymore, so it can be cleared.
        if (mCollectionReferenceCount == 0) {
            clear();
        }
    }

    int getCollectionReferenceCount() {
        return mCollectionReferenceCount;
    }

    // If the message is non-TextMessage then it won't be processed
    private void appendMessage(BaseMessage message, SendBirdSyncManager.MessageResendPolicy resendPolicy) {
        // Skipped unless the request id is non-empty and not already tracked.
        String requestId = SyncManagerUtils.getRequestId(message);

        if (requestId != null && !requestId.isEmpty() && message instanceof UserMessage && !mRequestIdSet.contains(requestId)) {
            if (resendPolicy == SendBirdSyncManager.MessageResendPolicy.MANUAL) {
                mManualMessages.add(message);
            } else if (resendPolicy == SendBirdSyncManager.MessageResendPolicy.AUTOMATIC){
                mAutomaticMessages.add(message);
            }

            // Recording the id makes repeated appends of the same request id no-ops.
            mRequestIdSet.add(requestId);
        }
    }

    private void removeMessage(String requestId) {
        // Only the first match is removed; the automatic list is searched first.
        if (requestId != null && !requestId.isEmpty() && mRequestIdSet.contains(requestId)) {
            for (int i = 0; i < mAutomaticMessages.size(); i++) {
                if (requestId.equals(SyncManagerUtils.getRequestId(mAutomaticMessages.get(i)))) {
                    mAutomaticMessages.remove(i);
                    mRequestIdSet.remove(requestId);

                    return;
                }
            }
            for (int i = 0; i < mManualMessages.size(); i++) {
                if (requestId.equals(SyncManagerUtils.getRequestId(mManualMessages.get(i)))) {
                    mManualMessages.remove(i);
                    mRequestIdSet.remove(requestId);

                    return;
                }
            }
        }
    }

    private void clear() {
        synchronized (mMessageListLock) {
            mAutomaticMessages.clear();
            mManualMessages.clear();
        }

        // Stopping the timer prevents a pending task from running on the emptied lists.
        cancelResending();
    }

    private void reset() {
        // Returns the queue to idle, so the next resend starts immediately with a fresh retry
        // budget.
        mDelayTime = 0;
        mRetryCount = 0;
        mIsResending = false;
    }

    private void increaseDelayTime() {
        // Starting from 8000, one step gives 10000; at 10000 it stays there.
        if (mDelayTime < 10000) {
            mDelayTime += 2000;

        } else {
            mDelayTime = 10000;
        }
    }

    private void resendMessage() {
        // Cancelling first means at most one task from this queue is scheduled; each call creates
        // a new Timer.
        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();
        mTimer.schedule(new ResendingMessageTimerTask(), mDelayTime);
    }

    private void cancelResending() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Nulling the field lets resendMessage skip the cancel next time.
        mTimer = null;
    }

    private class ResendingMessageTimerTask extends TimerTask {
        @Override
        public void run() {
            final UserMessage message;
            synchronized (mMessageListLock) {
                // Read under the lock; the cast holds because appendMessage accepts only
                // UserMessage instances.
                message = mAutomaticMessages.size() == 0 ? null : (UserMessage) mAutomaticMessages.get(0);
            }

            if (message == null) {
                reset();

                return;
            }

            Logger.i(TAG, "[resendingMessageRunnable] run()");

            mRetryCount += 1;

            // With a limit of 3, runs 1 through 3 resend the message and run 4 gives up.
            if (mRetryCount > SendBirdSyncManager.getInstance().getOptions().getAutomaticMessageResendRetryCount()) {
                List<BaseMessage> failedMessages = new ArrayList<>();

                synchronized (mMessageListLock) {
                    // Copied before clearing, so the broadcast lists exactly the messages that
                    // were moved to manual.
                    failedMessages.addAll(mAutomaticMessages);
                    mManualMessages.addAll(mAutomaticMessages);
                    mAutomaticMessages.clear();
                }

                MessageManager.getInstance().broadcastFailedMessagesUpdated(
                        mChannel.getUrl(), failedMessages, FailedMessageEventActionReason.UPDATE_RESEND_FAILED);

                reset();

                return;
            }

            mIsResending = true;

            if (message != null) {
                mChannel.resendUserMessage(message, new BaseChannel.ResendUserMessageHandler() {
                    @Override
                    public void onSent(UserMessage resendMessage, SendBirdException e) {
                        if (e != null) {
                            Logger.d(TAG, e.getMessage());

                            // For this error code the message is dropped and reported as
                            // REMOVE_UNKNOWN instead of retried; the delay and retry count stay as
                            // they are.
                            if (e.getCode() == 800110) {
                                synchronized (mMessageListLock) {
                                    removeMessage(SyncManagerUtils.getRequestId(message));
                                }
                                FailedMessageDispatcher.getInstance().removeMessages(
                                        message.getChannelUrl(), Collections.<BaseMessage>singletonList(message),
                                        FailedMessageEventActionReason.REMOVE_UNKNOWN, null);

                            } else {
                                // The message stays at index 0, so the next run retries it after
                                // the longer delay.
                                increaseDelayTime();
                            }

                        } else {
                            synchronized (mMessageListLock) {
                                removeMessage(SyncManagerUtils.getRequestId(message));
                            }

                            // Resetting gives the next message the full retry budget with no
                            // delay.
                            mDelayTime = 0;
                            mRetryCount = 0;

                            FailedMessageDispatcher.getInstance().removeMessages(
                                    message.getChannelUrl(), Collections.<BaseMessage>singletonList(message),
                                    FailedMessageEventActionReason.REMOVE_RESEND_SUCCEEDED, null);

                            // The message returned by the server is reported as succeeded, not the
                            // queued copy.
                            MessageManager.getInstance().appendSucceededMessages(
                                    resendMessage.getChannelUrl(), Collections.<BaseMessage>singletonList(resendMessage));
                        }

                        // Keeps going while automatic messages remain and the queue is not paused;
                        // otherwise the queue goes idle.
                        if (mAutomaticMessages.size() == 0) {
                            reset();
                        } else if (mIsRunning) {
                            resendMessage();
                        }
                    }
                });

            } else {
                mAutomaticMessages.remove(0);
                resendMessage();
            }
        }
    }

    static {
        // Log tag taken from the class's simple name.
        TAG = FailedMessageQueue.class.getSimpleName();
    }
}
