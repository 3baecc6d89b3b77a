/*
 * Wraps DeepCleanCategoryAdapter behind two static getInstance_ factories. The constructors are
 * private, so callers cannot use new directly, and each factory records its arguments in context_
 * and rootFragment_.
 */
package com.ixdalix.android.domain.order.deepcategory.adapter;

import android.content.Context;

public final class DeepCleanCategoryAdapter_
    extends DeepCleanCategoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private DeepCleanCategoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private DeepCleanCategoryAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static DeepCleanCategoryAdapter_ getInstance_(Context context) {
        return new DeepCleanCategoryAdapter_(context);
    }

    public static DeepCleanCategoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new DeepCleanCategoryAdapter_(context, rootFragment);
    }

    /**
     * Has no body, so calling it from the constructors and from rebind has no effect beyond
     * setting the fields.
     */
    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
