/*
 * Offers two getInstance_ factories for TestimonialAdapter, one of which also records a root
 * fragment object. Both private constructors save the Context first and end with init_, the same
 * sequence rebind follows.
 */
package com.ixdalix.android.domain.home.adapter;

import android.content.Context;

public final class TestimonialAdapter_
        extends TestimonialAdapter {

    private Context context_;

    private Object rootFragment_;

    private TestimonialAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private TestimonialAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static TestimonialAdapter_ getInstance_(Context context) {
        return new TestimonialAdapter_(context);
    }

    public static TestimonialAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TestimonialAdapter_(context, rootFragment);
    }

    /**
     * Replaces the held Context. The superclass is not touched, because init_ has no statements.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
