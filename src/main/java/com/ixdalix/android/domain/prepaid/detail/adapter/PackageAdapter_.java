/*
 * Constructs PackageAdapter instances through getInstance_ and keeps the inherited context field
 * equal to context_. Every constructor and rebind ends by calling init_, which copies the value
 * across.
 */
package com.ixdalix.android.domain.prepaid.detail.adapter;

import android.content.Context;

public final class PackageAdapter_
    extends PackageAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PackageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PackageAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PackageAdapter_ getInstance_(Context context) {
        return new PackageAdapter_(context);
    }

    public static PackageAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PackageAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

    /**
     * The parameter shadows the inherited field, so this assignment targets context_ and init_
     * carries the value over.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
