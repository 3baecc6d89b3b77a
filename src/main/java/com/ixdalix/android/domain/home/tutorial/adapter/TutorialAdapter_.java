/*
 * Makes TutorialAdapter instances through two static getInstance_ factories over private
 * constructors. Each constructor stores the Context, and optionally a root fragment object, and
 * then runs init_, and rebind follows that same order.
 */
package com.ixdalix.android.domain.home.tutorial.adapter;

import android.content.Context;

public final class TutorialAdapter_
        extends TutorialAdapter {

    private Context context_;

    private Object rootFragment_;

    private TutorialAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private TutorialAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static TutorialAdapter_ getInstance_(Context context) {
        return new TutorialAdapter_(context);
    }

    public static TutorialAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TutorialAdapter_(context, rootFragment);
    }

    /**
     * Only context_ is updated here, because init_ is empty and leaves inherited state as it was.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

    private void init_() {
    }

}
