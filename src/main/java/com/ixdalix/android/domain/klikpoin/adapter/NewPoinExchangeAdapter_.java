/*
 * Creates NewPoinExchangeAdapter instances only through the static getInstance_ factories, as both
 * constructors are private, and mirrors the supplied Context into the inherited context field.
 */
package com.ixdalix.android.domain.klikpoin.adapter;

import android.content.Context;

public final class NewPoinExchangeAdapter_
        extends NewPoinExchangeAdapter {
    private Context context_;
    private Object rootFragment_;

    private NewPoinExchangeAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private NewPoinExchangeAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewPoinExchangeAdapter_ getInstance_(Context context) {
        return new NewPoinExchangeAdapter_(context);
    }

    public static NewPoinExchangeAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewPoinExchangeAdapter_(context, rootFragment);
    }

    /**
     * Copies context_ into the superclass field; each constructor and rebind call this last, so
     * both fields hold the same Context.
     */
    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
