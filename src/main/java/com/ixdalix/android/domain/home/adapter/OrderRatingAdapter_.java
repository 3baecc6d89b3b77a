/*
 * Produces OrderRatingAdapter instances through static getInstance_ methods that call private
 * constructors. Each constructor sets context_, and the root fragment when one is given, before
 * calling init_, and rebind reuses that order.
 */
package com.ixdalix.android.domain.home.adapter;

import android.content.Context;

public final class OrderRatingAdapter_
        extends OrderRatingAdapter {

    private Context context_;

    private Object rootFragment_;

    private OrderRatingAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private OrderRatingAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static OrderRatingAdapter_ getInstance_(Context context) {
        return new OrderRatingAdapter_(context);
    }

    public static OrderRatingAdapter_ getInstance_(Context context, Object rootFragment) {
        return new OrderRatingAdapter_(context, rootFragment);
    }

    /**
     * Only context_ is swapped, because init_ performs no work in this class.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
