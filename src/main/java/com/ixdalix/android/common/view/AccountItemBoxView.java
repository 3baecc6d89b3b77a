/*
 * A LinearLayout that inflates its row layout into itself and sets the icon and title from XML
 * attributes once, during construction. It holds on to the value text view so code can read and
 * replace that text later.
 */
package com.ixdalix.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdalix.android.R;

/**
 * An account menu row: icon and title (AppStyle attributes 3 and 4) and a value set from code.
 */
public class AccountItemBoxView extends LinearLayout {
    private final FontTextView value;

    public AccountItemBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_account_item_box, this);
        ImageView icon = findViewById(R.id.icon);
        FontTextView title = findViewById(R.id.title);
        value = findViewById(R.id.value);

        // Indexes 3 and 4 are positions in the AppStyle styleable array, so reordering that array
        // changes which attributes are read. A missing attribute leaves the layout's own drawable
        // or text in place.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AppStyle, 0, 0);
        if (array.hasValue(3)) {
            icon.setImageDrawable(array.getDrawable(3));
        }
        if (array.hasValue(4)) {
            title.setText(array.getText(4));
        }
        // The TypedArray must be recycled after use, and nothing is read from it after this point.
        array.recycle();
    }

    public String getValue() {
        return value.getText().toString();
    }

    public void setValue(String text) {
        value.setText(text);
    }
}
