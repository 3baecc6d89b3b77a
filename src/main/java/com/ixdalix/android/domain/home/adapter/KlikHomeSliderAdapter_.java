/*
 * Creates KlikHomeSliderAdapter instances through getInstance_, with or without a root fragment
 * object. The private constructors record the Context and finish by calling init_, and rebind
 * repeats that same store-then-init sequence.
 */
package com.ixdalix.android.domain.home.adapter;

import android.content.Context;

public final class KlikHomeSliderAdapter_
        extends KlikHomeSliderAdapter {

    private Context context_;

    private Object rootFragment_;

    private KlikHomeSliderAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private KlikHomeSliderAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static KlikHomeSliderAdapter_ getInstance_(Context context) {
        return new KlikHomeSliderAdapter_(context);
    }

    public static KlikHomeSliderAdapter_ getInstance_(Context context, Object rootFragment) {
        return new KlikHomeSliderAdapter_(context, rootFragment);
    }

    /**
     * Rebinding affects only context_ in this class; the superclass keeps whatever it already
     * holds, since init_ sets nothing.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
