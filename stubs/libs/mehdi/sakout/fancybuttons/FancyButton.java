// Stand-in for FancyButton (mehdi.sakout.fancybuttons.FancyButton), which no registry here serves:
// a button of an optional icon and a text (android:text, android:textColor, android:textSize in
// XML) on a background of one colour with settable corner radii.
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lays out an optional icon before a label on a rounded background of one colour; unlike the
 * library's FancyButton, it reads only the android: text attributes, none of its own fb_
 * attributes such as colours, radius or icon, and has no pressed or focus colour.
 */
public class FancyButton extends LinearLayout {
    private final ImageView icon;
    private final TextView label;
    private final GradientDrawable shape = new GradientDrawable();

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "gravity") == null) {
            setGravity(Gravity.CENTER);
        }
        setClickable(true);
        setFocusable(true);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        if (getPaddingLeft() + getPaddingTop() + getPaddingRight() + getPaddingBottom() == 0) setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setVisibility(GONE);
        icon.setPadding(0, 0, pad, 0);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text});
        if (a.hasValue(0)) label.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, a.getDimension(0, 0));
        if (a.hasValue(1)) label.setTextColor(a.getColorStateList(1));
        label.setText(a.getText(2));
        a.recycle();
        addView(icon);
        addView(label);
        if (getBackground() instanceof ColorDrawable) setBackgroundColor(((ColorDrawable) getBackground()).getColor());
    }

    public void setIconResource(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public String getText() {
        return label.getText().toString();
    }

    public void setText(String text) {
        label.setText(text);
    }

    @Override
    public void setBackgroundColor(int color) {
        shape.setColor(color);
        setBackground(shape);
    }

    /** Corner radii in pixels: top left, top right, bottom left, bottom right. */
    public void setRadius(int[] radius) {
        shape.setCornerRadii(new float[]{radius[0], radius[0], radius[1], radius[1], radius[3], radius[3], radius[2], radius[2]});
        setBackground(shape);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.5f);
    }
}
