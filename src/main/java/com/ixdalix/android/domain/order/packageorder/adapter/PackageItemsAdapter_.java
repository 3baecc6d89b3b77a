/*
 * Produces PackageItemsAdapter instances whose inherited context field follows context_. The
 * constructors and rebind set context_ first, and init_ then copies it across.
 */
package com.ixdalix.android.domain.order.packageorder.adapter;

import android.content.Context;

public final class PackageItemsAdapter_
    extends PackageItemsAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PackageItemsAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PackageItemsAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PackageItemsAdapter_ getInstance_(Context context) {
        return new PackageItemsAdapter_(context);
    }

    public static PackageItemsAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PackageItemsAdapter_(context, rootFragment);
    }

    private void init_() {
        // Must run after context_ is assigned; called earlier, it would copy null into the
        // superclass field. Passing null to rebind clears both fields.
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
