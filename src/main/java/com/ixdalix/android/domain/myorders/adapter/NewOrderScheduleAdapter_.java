/*
 * Builds NewOrderScheduleAdapter objects through the getInstance_ factories, storing the Context
 * and, when given, the owning fragment. init_ is called after construction and after rebind, but
 * it does nothing.
 */
package com.ixdalix.android.domain.myorders.adapter;

import android.content.Context;

public final class NewOrderScheduleAdapter_
    extends NewOrderScheduleAdapter
{

    private Context context_;
    private Object rootFragment_;

    private NewOrderScheduleAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private NewOrderScheduleAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewOrderScheduleAdapter_ getInstance_(Context context) {
        return new NewOrderScheduleAdapter_(context);
    }

    public static NewOrderScheduleAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewOrderScheduleAdapter_(context, rootFragment);
    }

    /**
     * Only the context changes here; a fragment passed at construction stays in rootFragment_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
