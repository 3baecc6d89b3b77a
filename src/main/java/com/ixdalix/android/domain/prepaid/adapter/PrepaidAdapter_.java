/*
 * Gives PrepaidAdapter a factory-based construction path: getInstance_ calls a private constructor
 * that stores the Context and optional root fragment, then runs the empty init_ hook.
 */
package com.ixdalix.android.domain.prepaid.adapter;

import android.content.Context;

public final class PrepaidAdapter_
    extends PrepaidAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PrepaidAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PrepaidAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PrepaidAdapter_ getInstance_(Context context) {
        return new PrepaidAdapter_(context);
    }

    public static PrepaidAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PrepaidAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Only context_ changes; rootFragment_ keeps whatever the factory set.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
