/*
 * Creates NewOrderHistoryAdapter instances through getInstance_, keeping the given Context and,
 * optionally, the owning fragment in private fields. init_ runs after each construction and rebind
 * but has an empty body.
 */
package com.ixdalix.android.domain.myorders.adapter;

import android.content.Context;

public final class NewOrderHistoryAdapter_
    extends NewOrderHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private NewOrderHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private NewOrderHistoryAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewOrderHistoryAdapter_ getInstance_(Context context) {
        return new NewOrderHistoryAdapter_(context);
    }

    public static NewOrderHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewOrderHistoryAdapter_(context, rootFragment);
    }

    /**
     * Replaces only the stored context; rootFragment_ keeps whatever value it had before.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
