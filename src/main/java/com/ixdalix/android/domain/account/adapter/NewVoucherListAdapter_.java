/*
 * Creates the new voucher list adapter only through the static getInstance_ factories, because
 * both constructors are private. Each factory stores the given Context and, optionally, a root
 * fragment. init_ copies the Context into the inherited context field, and rebind swaps in a new
 * Context and reruns init_ so that field follows it.
 */
package com.ixdalix.android.domain.account.adapter;

import android.content.Context;

public final class NewVoucherListAdapter_
    extends NewVoucherListAdapter
{
    private Context context_;
    private Object rootFragment_;

    private NewVoucherListAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private NewVoucherListAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewVoucherListAdapter_ getInstance_(Context context) {
        return new NewVoucherListAdapter_(context);
    }

    public static NewVoucherListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewVoucherListAdapter_(context, rootFragment);
    }

    private void init_() {
        // Without this copy, the inherited context field would not hold the Context passed to the
        // factory or to rebind.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
