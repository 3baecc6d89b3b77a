/*
 * Supplies AddressListAdapter instances through getInstance_, keeping the creating Context in
 * context_ and any given root fragment in rootFragment_. init_ follows every field update but has
 * an empty body.
 */
package com.ixdalix.android.domain.order.address.adapter;

import android.content.Context;

public final class AddressListAdapter_
    extends AddressListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private AddressListAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private AddressListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call returns a new object; no instance is cached or shared between callers.
     */
    public static AddressListAdapter_ getInstance_(Context context) {
        return new AddressListAdapter_(context);
    }

    public static AddressListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new AddressListAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
