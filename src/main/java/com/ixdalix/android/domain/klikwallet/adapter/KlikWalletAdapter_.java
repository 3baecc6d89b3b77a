/*
 * Builds KlikWalletAdapter instances through getInstance_, as the constructors are private, and
 * keeps the passed Context in the private context_ field.
 */
package com.ixdalix.android.domain.klikwallet.adapter;

import android.content.Context;

public final class KlikWalletAdapter_
        extends KlikWalletAdapter {

    private Context context_;
    private Object rootFragment_;

    private KlikWalletAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private KlikWalletAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static KlikWalletAdapter_ getInstance_(Context context) {
        return new KlikWalletAdapter_(context);
    }

    public static KlikWalletAdapter_ getInstance_(Context context, Object rootFragment) {
        return new KlikWalletAdapter_(context, rootFragment);
    }

    /**
     * Stores the new Context in context_; since init_ has no body here, nothing on the superclass
     * side changes.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {

    }
}
