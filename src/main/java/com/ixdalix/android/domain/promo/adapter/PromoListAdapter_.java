/*
 * Builds PromoListAdapter instances through factory methods that store a context and an optional
 * root fragment. init_ is empty, so none of these values reach the superclass.
 */
package com.ixdalix.android.domain.promo.adapter;

import android.content.Context;

public final class PromoListAdapter_
    extends PromoListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PromoListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PromoListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PromoListAdapter_ getInstance_(Context context) {
        return new PromoListAdapter_(context);
    }

    public static PromoListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PromoListAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Swaps the stored context; no superclass state changes because init_ has no body.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
