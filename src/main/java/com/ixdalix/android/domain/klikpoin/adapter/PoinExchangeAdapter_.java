/*
 * Wraps PoinExchangeAdapter so callers obtain it from getInstance_ with a Context, which the
 * private constructors store and init_ pushes into the inherited context field.
 */
package com.ixdalix.android.domain.klikpoin.adapter;

import android.content.Context;

public final class PoinExchangeAdapter_
        extends PoinExchangeAdapter {
    private Context context_;
    private Object rootFragment_;

    private PoinExchangeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PoinExchangeAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PoinExchangeAdapter_ getInstance_(Context context) {
        return new PoinExchangeAdapter_(context);
    }

    public static PoinExchangeAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PoinExchangeAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    /**
     * Swaps the stored Context and re-runs init_, so the superclass context field sees the new
     * value rather than the old one.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
