/*
 * Creates PaymentMethodAdapter subclasses through static getInstance_ methods that wrap private
 * constructors, recording the Context passed in and, optionally, a root fragment object.
 */
package com.ixdalix.android.domain.onlinepayment.method.adapter;

import android.content.Context;

public final class PaymentMethodAdapter_
    extends PaymentMethodAdapter
{

    private Context context_;
    private Object rootFragment_;

    private PaymentMethodAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private PaymentMethodAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static PaymentMethodAdapter_ getInstance_(Context context) {
        return new PaymentMethodAdapter_(context);
    }

    public static PaymentMethodAdapter_ getInstance_(Context context, Object rootFragment) {
        return new PaymentMethodAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Can be called repeatedly with a new Context, including null. It overwrites context_ and
     * reruns the empty init_ hook.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
