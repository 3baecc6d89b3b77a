/*
 * Subclass of UpdateNotificationAdapter whose instances come only from the getInstance_ factories.
 * Each instance holds, in context_, the Context it was created with or last rebound with.
 */
package com.ixdalix.android.domain.notification.adapter;

import android.content.Context;

public final class UpdateNotificationAdapter_
    extends UpdateNotificationAdapter
{

    private Context context_;
    private Object rootFragment_;

    private UpdateNotificationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private UpdateNotificationAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static UpdateNotificationAdapter_ getInstance_(Context context) {
        return new UpdateNotificationAdapter_(context);
    }

    /**
     * The rootFragment argument is stored as a plain Object, and the one-argument factory leaves
     * rootFragment_ null.
     */
    public static UpdateNotificationAdapter_ getInstance_(Context context, Object rootFragment) {
        return new UpdateNotificationAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
