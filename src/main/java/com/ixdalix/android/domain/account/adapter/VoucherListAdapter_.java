/*
 * Builds the voucher list adapter only through the static getInstance_ factories, since both
 * constructors are private. The given Context and optional root fragment are stored here, beside
 * the superclass state. Because init_ has an empty body, rebind changes only the local context_
 * and leaves inherited state as it was.
 */
package com.ixdalix.android.domain.account.adapter;

import android.content.Context;

public final class VoucherListAdapter_
    extends VoucherListAdapter
{
    private Context context_;
    private Object rootFragment_;

    private VoucherListAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private VoucherListAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static VoucherListAdapter_ getInstance_(Context context) {
        return new VoucherListAdapter_(context);
    }

    public static VoucherListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new VoucherListAdapter_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
