/*
 * Gives GiftVoucherSliderAdapter two static factories that wrap private constructors. Each
 * constructor saves the Context, and optionally a root fragment object, and then calls init_, so
 * every instance goes through the same setup step.
 */
package com.ixdalix.android.domain.home.adapter;

import android.content.Context;

public final class GiftVoucherSliderAdapter_
        extends GiftVoucherSliderAdapter {

    private Context context_;

    private Object rootFragment_;

    private GiftVoucherSliderAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private GiftVoucherSliderAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static GiftVoucherSliderAdapter_ getInstance_(Context context) {
        return new GiftVoucherSliderAdapter_(context);
    }

    public static GiftVoucherSliderAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GiftVoucherSliderAdapter_(context, rootFragment);
    }

    /**
     * Updates context_ for a new host and repeats init_. Here that changes nothing beyond this
     * field, because init_ is empty.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
