/*
 * Makes BannerSliderAdapter instances only through the getInstance_ factories, which call private
 * constructors. Every path, construction or rebind, stores the Context and then runs init_, which
 * copies it into the inherited context field.
 */
package com.ixdalix.android.domain.home.adapter;

import android.content.Context;

public final class BannerSliderAdapter_
        extends BannerSliderAdapter {

    private Context context_;

    private Object rootFragment_;

    private BannerSliderAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private BannerSliderAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static BannerSliderAdapter_ getInstance_(Context context) {
        return new BannerSliderAdapter_(context);
    }

    public static BannerSliderAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BannerSliderAdapter_(context, rootFragment);
    }

    /**
     * This is the only place the superclass's context field is set, so anything that changes
     * context_ must call this afterwards.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Stores the new Context and then runs init_. If init_ did not run here, the inherited context
     * would keep pointing at the old Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
