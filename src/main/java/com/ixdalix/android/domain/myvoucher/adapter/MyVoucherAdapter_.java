/*
 * Wraps MyVoucherAdapter in a final subclass that can only be built through two static
 * getInstance_ factories. Each factory returns a new instance holding the given Context and,
 * optionally, a root fragment object. init_ runs after each constructor and after rebind, but its
 * body is empty here.
 */
package com.ixdalix.android.domain.myvoucher.adapter;

import android.content.Context;

public final class MyVoucherAdapter_
    extends MyVoucherAdapter
{

    private Context context_;
    private Object rootFragment_;

    private MyVoucherAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private MyVoucherAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MyVoucherAdapter_ getInstance_(Context context) {
        return new MyVoucherAdapter_(context);
    }

    public static MyVoucherAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MyVoucherAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
