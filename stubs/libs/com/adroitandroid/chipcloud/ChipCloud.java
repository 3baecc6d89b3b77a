// Stand-in for ChipCloud (com.adroitandroid.chipcloud.ChipCloud), which no registry here serves:
// rows of text chips that wrap (on the served FlexboxLayout), at most one selected. Tapping a chip
// selects it (deselecting the one before) or, when selected, deselects it.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

public class ChipCloud extends FlexboxLayout {
    private ChipListener listener;
    private int selected = -1;

    public ChipCloud(Context context) {
        this(context, null);
    }

    /**
     * The attributes reach only FlexboxLayout here, so this stub always selects at most one chip,
     * whereas the library reads its select mode and chip colours from them.
     */
    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setChipListener(ChipListener listener) {
        this.listener = listener;
    }

    public void addChip(String text) {
        final int index = getChildCount();
        float density = getResources().getDisplayMetrics().density;
        TextView chip = new TextView(getContext());
        chip.setText(text);
        chip.setPadding((int) (12 * density), (int) (6 * density), (int) (12 * density), (int) (6 * density));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins((int) (4 * density), (int) (4 * density), (int) (4 * density), (int) (4 * density));
        chip.setOnClickListener(v -> {
            if (selected == index) {
                selected = -1;
                paint(index);
                if (listener != null) listener.chipDeselected(index);
            } else {
                setSelectedChip(index);
            }
        });
        addView(chip, params);
        paint(index);
    }

    /** Selects the chip at the index, after deselecting the one selected before. */
    public void setSelectedChip(int index) {
        int before = selected;
        if (before == index) return;
        selected = index;
        if (before >= 0) {
            paint(before);
            if (listener != null) listener.chipDeselected(before);
        }
        paint(index);
        if (listener != null) listener.chipSelected(index);
    }

    /**
     * Colours are fixed in this stub: the theme accent, or a set blue, for the selected chip and
     * grey for the rest.
     */
    private void paint(int index) {
        TextView chip = (TextView) getChildAt(index);
        boolean on = index == selected;
        TypedValue accent = new TypedValue();
        int onColor = getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true) ? accent.data : 0xFF1E88E5;
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(100);
        shape.setColor(on ? onColor : 0xFFE0E0E0);
        chip.setBackground(shape);
        chip.setTextColor(on ? Color.WHITE : 0xDE000000);
    }
}
