/*
 * Creates NewPackageAdapter objects only through the static getInstance_ overloads, each returning
 * a new instance that stores its Context in context_.
 */
package com.ixdalix.android.domain.prepaid.detail.adapter;

import android.content.Context;

public final class NewPackageAdapter_
    extends NewPackageAdapter
{

    /**
     * Set at construction and replaced by rebind. It is never handed to the superclass here
     * because init_ is empty.
     */
    private Context context_;
    private Object rootFragment_;

    private NewPackageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private NewPackageAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NewPackageAdapter_ getInstance_(Context context) {
        return new NewPackageAdapter_(context);
    }

    public static NewPackageAdapter_ getInstance_(Context context, Object rootFragment) {
        return new NewPackageAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
