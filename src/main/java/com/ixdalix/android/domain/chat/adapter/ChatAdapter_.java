/*
 * Creates the chat adapter through the static getInstance_ factories, since both constructors are
 * private, keeping the supplied Context and an optional root fragment. init_ pushes the Context
 * into the inherited mContext field, and rebind replaces it and reruns init_ so that mContext
 * follows the newest Context.
 */
package com.ixdalix.android.domain.chat.adapter;

import android.content.Context;

public final class ChatAdapter_
    extends ChatAdapter
{
    private Context context_;
    private Object rootFragment_;

    private ChatAdapter_(Context context) {
        super();
        context_ = context;
        init_();
    }

    private ChatAdapter_(Context context, Object rootFragment) {
        super();
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static ChatAdapter_ getInstance_(Context context) {
        return new ChatAdapter_(context);
    }

    public static ChatAdapter_ getInstance_(Context context, Object rootFragment) {
        return new ChatAdapter_(context, rootFragment);
    }

    private void init_() {
        mContext = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
