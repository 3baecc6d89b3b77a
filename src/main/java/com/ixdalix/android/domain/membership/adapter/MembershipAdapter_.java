/*
 * Exposes MembershipAdapter through two getInstance_ factories, one taking just a Context and one
 * also taking a root fragment; the private constructors store them and call init_.
 */
package com.ixdalix.android.domain.membership.adapter;

import android.content.Context;

public final class MembershipAdapter_
        extends MembershipAdapter {

    private Context context_;
    private Object rootFragment_;

    private MembershipAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private MembershipAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MembershipAdapter_ getInstance_(Context context) {
        return new MembershipAdapter_(context);
    }

    public static MembershipAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MembershipAdapter_(context, rootFragment);
    }

    /**
     * Replaces context_ only; init_ is empty, so the superclass is not told of the new Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }
}
