/*
 * Hands BroadcastListAdapter its Context: getInstance_ reaches a private constructor, which saves
 * the Context in context_ and calls init_ to copy it into the inherited mContext.
 */
package com.ixdalix.android.domain.mychat.adapter;

import android.content.Context;

public final class BroadcastListAdapter_
        extends BroadcastListAdapter {
    private Context context_;
    private Object rootFragment_;

    private BroadcastListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private BroadcastListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BroadcastListAdapter_ getInstance_(Context context) {
        return new BroadcastListAdapter_(context);
    }

    public static BroadcastListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BroadcastListAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
    }

    /**
     * Replaces context_ and re-runs init_ so mContext follows; without init_ the superclass keeps
     * the old Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
