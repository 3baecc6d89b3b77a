/*
 * Builds the gift voucher adapter only through the static getInstance_ factories, because its
 * constructors are private. It keeps the given Context and optional root fragment here. Because
 * init_ has an empty body, rebind changes only the local context_ and does not touch any
 * superclass field.
 */
package com.ixdalix.android.domain.giftvoucher.adapter;

import android.content.Context;

public final class GiftVoucherAdapter_
    extends GiftVoucherAdapter
{
    private Context context_;
    private Object rootFragment_;

    private GiftVoucherAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private GiftVoucherAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GiftVoucherAdapter_ getInstance_(Context context) {
        return new GiftVoucherAdapter_(context);
    }

    public static GiftVoucherAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GiftVoucherAdapter_(context, rootFragment);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
