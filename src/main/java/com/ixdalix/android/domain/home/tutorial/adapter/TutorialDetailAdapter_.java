/*
 * Creates TutorialDetailAdapter instances through getInstance_ factories over private
 * constructors. Construction and rebind both store the Context first and then run init_, which
 * copies it into the inherited context field, so the superclass always sees the latest Context.
 */
package com.ixdalix.android.domain.home.tutorial.adapter;

import android.content.Context;

public final class TutorialDetailAdapter_
        extends TutorialDetailAdapter {

    private Context context_;

    private Object rootFragment_;

    private TutorialDetailAdapter_(Context context) {
        context_ = context;

        init_();
    }

    private TutorialDetailAdapter_(Context context, Object rootFragment) {
        context_ = context;

        rootFragment_ = rootFragment;
        init_();
    }

    public static TutorialDetailAdapter_ getInstance_(Context context) {
        return new TutorialDetailAdapter_(context);
    }

    public static TutorialDetailAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TutorialDetailAdapter_(context, rootFragment);
    }

    /**
     * This is the sole assignment of the superclass's context, so it must follow every write to
     * context_.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Storing first and then calling init_ keeps the inherited context in step with the new
     * Context.
     */
    public void rebind(Context context) {
        context_ = context;

        init_();
    }

}
