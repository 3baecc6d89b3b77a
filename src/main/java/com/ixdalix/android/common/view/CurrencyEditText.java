package com.ixdalix.android.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.ixdalix.android.util.NumberUtil;

/**
 * A number field that shows its amount with thousands dots as it is typed ("1.500.000") and
 * gives it back as plain digits or as a number.
 */
public class CurrencyEditText extends AppCompatEditText {

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String digits = getCurrencyText();
                String formatted = digits.isEmpty() ? "" : NumberUtil.Companion.formatNoDecimal(digits);
                if (!formatted.equals(s.toString())) {
                    removeTextChangedListener(this);
                    setText(formatted);
                    setSelection(formatted.length());
                    addTextChangedListener(this);
                }
            }
        });
    }

    /** The amount's digits, without the dots; empty when nothing is typed. */
    public String getCurrencyText() {
        return getText() == null ? "" : getText().toString().replaceAll("[^0-9]", "");
    }

    /** The amount as a number; 0 when nothing is typed. */
    public double getCurrencyDouble() {
        String digits = getCurrencyText();
        return digits.isEmpty() ? 0 : Double.parseDouble(digits);
    }
}
