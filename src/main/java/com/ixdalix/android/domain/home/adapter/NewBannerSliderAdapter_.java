/*
 * Supplies NewBannerSliderAdapter objects through two getInstance_ factories, because both
 * constructors are private. Each constructor stores the given Context in context_, records the
 * root fragment when one is passed, and then calls init_.
 */
package com.ixdalix.android.domain.home.adapter;

import android.content.Context;

public final class NewBannerSliderAdapter_
        extends NewBannerSliderAdapter {

    private Context context_;

    private Object rootFragment_;

    private NewBannerSliderAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private NewBannerSliderAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static NewBannerSliderAdapter_ getInstance_(Context context) {
        return new NewBannerSliderAdapter_(context);
    }

    public static NewBannerSliderAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewBannerSliderAdapter_(context, rootFragment);
    }

    /**
     * Replaces context_ and runs init_ again, mirroring construction. The empty init_ means no
     * inherited state is refreshed.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
