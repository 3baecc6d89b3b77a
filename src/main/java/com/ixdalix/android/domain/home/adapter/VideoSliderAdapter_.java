/*
 * Builds VideoSliderAdapter objects through getInstance_, since the constructors are private. Each
 * constructor keeps the Context in context_, keeps the root fragment when supplied, and then calls
 * init_, as rebind does later.
 */
package com.ixdalix.android.domain.home.adapter;

import android.content.Context;

public final class VideoSliderAdapter_
        extends VideoSliderAdapter {

    private Context context_;

    private Object rootFragment_;

    private VideoSliderAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private VideoSliderAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static VideoSliderAdapter_ getInstance_(Context context) {
        return new VideoSliderAdapter_(context);
    }

    public static VideoSliderAdapter_ getInstance_(Context context, Object rootFragment) {
        return new VideoSliderAdapter_(context, rootFragment);
    }

    /**
     * Swaps context_ and repeats init_. Only this class's field changes.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
