/*
 * Supplies TimeSlotAdapter instances through factory methods. Each keeps the given context and
 * optional root fragment, and copies the context into the superclass field context through init_.
 */
package com.ixdalix.android.domain.schedule.adapter;

import android.content.Context;

public final class TimeSlotAdapter_
    extends TimeSlotAdapter
{

    private Context context_;
    private Object rootFragment_;

    private TimeSlotAdapter_(Context context) {
        context_ = context;
        init_();
    }

    private TimeSlotAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static TimeSlotAdapter_ getInstance_(Context context) {
        return new TimeSlotAdapter_(context);
    }

    public static TimeSlotAdapter_ getInstance_(Context context, Object rootFragment) {
        return new TimeSlotAdapter_(context, rootFragment);
    }

    /**
     * Single place where the superclass context is set; the constructors and rebind both route
     * through it.
     */
    private void init_() {
        context = context_;
    }

    /**
     * Because init_ copies context_, the superclass context follows each rebind.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
