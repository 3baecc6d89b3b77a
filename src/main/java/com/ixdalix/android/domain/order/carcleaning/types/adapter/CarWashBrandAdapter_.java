/*
 * Builds CarWashBrandAdapter instances through getInstance_. Every constructor and rebind stores
 * the Context in context_, and init_ then copies it into the inherited context field.
 */
package com.ixdalix.android.domain.order.carcleaning.types.adapter;

import android.content.Context;

public final class CarWashBrandAdapter_
    extends CarWashBrandAdapter
{

    private Context context_;
    private Object rootFragment_;

    private CarWashBrandAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private CarWashBrandAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static CarWashBrandAdapter_ getInstance_(Context context) {
        return new CarWashBrandAdapter_(context);
    }

    public static CarWashBrandAdapter_ getInstance_(Context context, Object rootFragment) {
        return new CarWashBrandAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    /**
     * The parameter hides the inherited context field here, so only init_ updates that field.
     * Without that call, the superclass would keep the old Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
