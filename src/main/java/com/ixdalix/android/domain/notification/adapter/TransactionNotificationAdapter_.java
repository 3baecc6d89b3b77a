/*
 * Builds TransactionNotificationAdapter instances through two getInstance_ factories that call
 * private constructors. Each stores a Context in context_, and the two-argument form also stores
 * an extra object in rootFragment_.
 */
package com.ixdalix.android.domain.notification.adapter;

import android.content.Context;

public final class TransactionNotificationAdapter_
    extends TransactionNotificationAdapter
{

    private Context context_;
    private Object rootFragment_;

    private TransactionNotificationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private TransactionNotificationAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TransactionNotificationAdapter_ getInstance_(Context context) {
        return new TransactionNotificationAdapter_(context);
    }

    public static TransactionNotificationAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TransactionNotificationAdapter_(context, rootFragment);
    }

    /**
     * Runs at the end of both constructors and of rebind. It has no body, so constructing or
     * rebinding only sets the fields above.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
