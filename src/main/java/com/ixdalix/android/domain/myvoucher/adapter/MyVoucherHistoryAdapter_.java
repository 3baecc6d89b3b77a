/*
 * Extends MyVoucherHistoryAdapter with private constructors, so getInstance_ is the only entry
 * point, and each call creates a fresh object instead of reusing one.
 */
package com.ixdalix.android.domain.myvoucher.adapter;

import android.content.Context;

public final class MyVoucherHistoryAdapter_
    extends MyVoucherHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private MyVoucherHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private MyVoucherHistoryAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MyVoucherHistoryAdapter_ getInstance_(Context context) {
        return new MyVoucherHistoryAdapter_(context);
    }

    public static MyVoucherHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MyVoucherHistoryAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Replaces only the stored context_. Because init_ is empty here, no other field is updated
     * from the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
