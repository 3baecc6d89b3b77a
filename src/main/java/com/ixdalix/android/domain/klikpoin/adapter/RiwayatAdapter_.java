/*
 * Supplies RiwayatAdapter with a Context: getInstance_ calls a private constructor, which saves
 * the Context in context_ and then runs init_.
 */
package com.ixdalix.android.domain.klikpoin.adapter;

import android.content.Context;

public final class RiwayatAdapter_
        extends RiwayatAdapter {
    private Context context_;
    private Object rootFragment_;

    private RiwayatAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private RiwayatAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static RiwayatAdapter_ getInstance_(Context context) {
        return new RiwayatAdapter_(context);
    }

    public static RiwayatAdapter_ getInstance_(Context context, Object rootFragment) {
        return new RiwayatAdapter_(context, rootFragment);
    }

    /**
     * Copies context_ into the inherited context field; a null Context passed in is copied through
     * unchanged.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Points both fields at the given Context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
