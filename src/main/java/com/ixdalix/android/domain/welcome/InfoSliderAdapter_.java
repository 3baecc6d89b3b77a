/*
 * Creates InfoSliderAdapter instances through factory methods. These store the context and an
 * optional root fragment, then copy the context into the superclass field context via init_.
 */
package com.ixdalix.android.domain.welcome;

import android.content.Context;

public final class InfoSliderAdapter_
    extends InfoSliderAdapter
{

    private Context context_;
    private Object rootFragment_;

    private InfoSliderAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private InfoSliderAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static InfoSliderAdapter_ getInstance_(Context context) {
        return new InfoSliderAdapter_(context);
    }

    public static InfoSliderAdapter_ getInstance_(Context context, Object rootFragment) {
        return new InfoSliderAdapter_(context, rootFragment);
    }

    /**
     * Keeps the superclass context equal to context_ after construction and after every rebind.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Changing context_ here also changes InfoSliderAdapter's context, through init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
