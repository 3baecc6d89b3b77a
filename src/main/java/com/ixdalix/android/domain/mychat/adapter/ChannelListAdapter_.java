/*
 * Creates ChannelListAdapter instances via getInstance_, as the constructors are private, and
 * mirrors the given Context into the inherited mContext field.
 */
package com.ixdalix.android.domain.mychat.adapter;

import android.content.Context;

public final class ChannelListAdapter_
        extends ChannelListAdapter {
    private Context context_;
    private Object rootFragment_;

    private ChannelListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ChannelListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ChannelListAdapter_ getInstance_(Context context) {
        return new ChannelListAdapter_(context);
    }

    public static ChannelListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ChannelListAdapter_(context, rootFragment);
    }

    /**
     * Runs at the end of every constructor and rebind, so mContext always matches context_ once
     * either returns.
     */
    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
