/*
 * Supplies VideoListAdapter objects only through getInstance_, because the constructors are
 * private. Each constructor records the Context, and the root fragment when given, and then calls
 * init_, which rebind calls again after swapping the Context.
 */
package com.ixdalix.android.domain.home.video.adapter;

import android.content.Context;

public final class VideoListAdapter_
        extends VideoListAdapter {

    private Context context_;

    private Object rootFragment_;

    private VideoListAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private VideoListAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static VideoListAdapter_ getInstance_(Context context) {
        return new VideoListAdapter_(context);
    }

    public static VideoListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new VideoListAdapter_(context, rootFragment);
    }

    /**
     * Updates only context_, because the init_ body is empty.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
