/*
 * Produces WelcomeAdapter instances through factory methods that record a context and an optional
 * root fragment. init_ is empty, so no value reaches WelcomeAdapter.
 */
package com.ixdalix.android.domain.welcome.adapter;

import android.content.Context;

public final class WelcomeAdapter_
    extends WelcomeAdapter
{

    private Context context_;
    private Object rootFragment_;

    private WelcomeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private WelcomeAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static WelcomeAdapter_ getInstance_(Context context) {
        return new WelcomeAdapter_(context);
    }

    public static WelcomeAdapter_ getInstance_(Context context, Object rootFragment) {
        return new WelcomeAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Only the local context_ changes; WelcomeAdapter is not touched, because init_ does nothing.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
