/*
 * A RelativeLayout whose height is measured from its width.
 */
package com.ixdalix.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout as tall as it is wide.
 */
public class SquareRelativeView extends RelativeLayout {

    public SquareRelativeView(Context context) {
        super(context);
    }

    public SquareRelativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec, so both sides are measured against the
        // width: a layout given exactly 300 px wide is also 300 px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
