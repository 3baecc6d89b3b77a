/*
 * Creates NewPromoListAdapter instances through two factory methods, optionally recording a root
 * fragment. init_ does nothing, so the stored context stays in this class. rebind replaces that
 * stored context.
 */
package com.ixdalix.android.domain.promo.adapter;

import android.content.Context;

public final class NewPromoListAdapter_
    extends NewPromoListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private NewPromoListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private NewPromoListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewPromoListAdapter_ getInstance_(Context context) {
        return new NewPromoListAdapter_(context);
    }

    public static NewPromoListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewPromoListAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Only replaces context_; the superclass receives nothing, because init_ is empty.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
