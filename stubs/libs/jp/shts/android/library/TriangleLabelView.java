// Stand-in for TriangleLabelView (jp.shts.android.library.TriangleLabelView), which no registry
// here serves: a label in the top right corner, a triangle in the theme's accent colour with its
// text (android:text, android:textColor, android:textSize in XML) set along the diagonal.
package jp.shts.android.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws one text, taken from android:text, textColor and textSize, along the diagonal of a
 * triangle fixed in the top right corner; the library's view instead takes a settable corner and
 * primary and secondary texts from its own attributes.
 */
public class TriangleLabelView extends View {
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private final String text;

    public TriangleLabelView(Context context) {
        this(context, null);
    }

    public TriangleLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text});
        textPaint.setTextSize(a.getDimension(0, 11 * density));
        textPaint.setColor(a.getColor(1, Color.WHITE));
        text = a.getText(2) == null ? "" : a.getText(2).toString();
        a.recycle();
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
        TypedValue accent = new TypedValue();
        fill.setColor(context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true) ? accent.data : 0xFFE53935);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) Math.max(56 * getResources().getDisplayMetrics().density, textPaint.measureText(text) * 2);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        triangle.reset();
        triangle.moveTo(0, 0);
        triangle.lineTo(w, 0);
        triangle.lineTo(w, h);
        triangle.close();
        canvas.drawPath(triangle, fill);
        canvas.save();
        canvas.translate(w * 0.7f, h * 0.3f);
        canvas.rotate(45);
        canvas.drawText(text, 0, -(textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        canvas.restore();
    }
}
