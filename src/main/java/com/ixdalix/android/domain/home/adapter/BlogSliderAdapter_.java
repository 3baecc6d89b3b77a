/*
 * Restricts creation of BlogSliderAdapter to the two getInstance_ factories. Their private
 * constructors store the Context in context_ and then run init_; the two-argument form also keeps
 * the root fragment.
 */
package com.ixdalix.android.domain.home.adapter;

import android.content.Context;

public final class BlogSliderAdapter_
        extends BlogSliderAdapter {

    private Context context_;

    private Object rootFragment_;

    private BlogSliderAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private BlogSliderAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static BlogSliderAdapter_ getInstance_(Context context) {
        return new BlogSliderAdapter_(context);
    }

    public static BlogSliderAdapter_ getInstance_(Context context, Object rootFragment) {
        return new BlogSliderAdapter_(context, rootFragment);
    }

    /**
     * Replaces the stored Context and reruns init_, in the same order the constructors use.
     * Because init_ has no body here, only context_ changes.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
