/*
 * Wraps ServiceListAdapter so instances come from getInstance_ rather than new. The private
 * constructors keep the Context, plus the root fragment in the two-argument form, and then call
 * init_. Rebind later repeats that sequence.
 */
package com.ixdalix.android.domain.home.adapter;

import android.content.Context;

public final class ServiceListAdapter_
        extends ServiceListAdapter {

    private Context context_;

    private Object rootFragment_;

    private ServiceListAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private ServiceListAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static ServiceListAdapter_ getInstance_(Context context) {
        return new ServiceListAdapter_(context);
    }

    public static ServiceListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ServiceListAdapter_(context, rootFragment);
    }

    /**
     * Points context_ at the new Context. The follow-up init_ call adds nothing, because its body
     * is empty.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
