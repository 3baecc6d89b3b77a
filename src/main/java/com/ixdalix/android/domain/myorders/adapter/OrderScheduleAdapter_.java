/*
 * Creates OrderScheduleAdapter instances through getInstance_, storing the Context and,
 * optionally, the owning fragment. Unlike the other adapters here, init_ copies the stored Context
 * into the superclass field context.
 */
package com.ixdalix.android.domain.myorders.adapter;

import android.content.Context;

public final class OrderScheduleAdapter_
    extends OrderScheduleAdapter
{

    private Context context_;
    private Object rootFragment_;

    private OrderScheduleAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private OrderScheduleAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static OrderScheduleAdapter_ getInstance_(Context context) {
        return new OrderScheduleAdapter_(context);
    }

    public static OrderScheduleAdapter_ getInstance_(Context context, Object rootFragment) {
        return new OrderScheduleAdapter_(context, rootFragment);
    }

    /**
     * Runs after construction and after rebind, so the inherited context field always matches
     * context_.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Replaces the Context and copies it into the inherited field through init_; rootFragment_ is
     * unchanged.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
