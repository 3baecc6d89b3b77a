/*
 * Factory wrapper for ReferralHistoryAdapter that stores the given context and, optionally, a root
 * fragment. init_ is empty, so construction and rebind touch only this class's fields.
 */
package com.ixdalix.android.domain.referral.history;

import android.content.Context;

public final class ReferralHistoryAdapter_
    extends ReferralHistoryAdapter
{

    private Context context_;
    private Object rootFragment_;

    private ReferralHistoryAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private ReferralHistoryAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ReferralHistoryAdapter_ getInstance_(Context context) {
        return new ReferralHistoryAdapter_(context);
    }

    public static ReferralHistoryAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ReferralHistoryAdapter_(context, rootFragment);
    }

    private void init_() {
    }

    /**
     * Updates context_ alone; nothing is pushed into ReferralHistoryAdapter, since init_ is empty.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
