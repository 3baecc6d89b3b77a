/*
 * Extends NewPrepaidAdapter with a Context holder and an optional root fragment object, and can
 * only be created through getInstance_. rebind swaps the Context after creation.
 */
package com.ixdalix.android.domain.prepaid.adapter;

import android.content.Context;

public final class NewPrepaidAdapter_
    extends NewPrepaidAdapter
{

    private Context context_;
    private Object rootFragment_;

    private NewPrepaidAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private NewPrepaidAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewPrepaidAdapter_ getInstance_(Context context) {
        return new NewPrepaidAdapter_(context);
    }

    public static NewPrepaidAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewPrepaidAdapter_(context, rootFragment);
    }

    /**
     * Left empty, so it adds nothing to construction or rebinding.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
