// Stand-in for ErrorView (tr.xip.errorview.ErrorView), which no registry here serves: a view that
// tells of an error with a title and a subtitle (android:title, android:subtitle in XML) and, once
// a retry listener is set, a button that calls it.
package tr.xip.errorview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a title, a subtitle and a retry button that is visible only while a listener is set;
 * unlike the library's ErrorView, the title and the button text cannot be set in code.
 */
public class ErrorView extends LinearLayout {
    public interface RetryListener {
        void onRetry();
    }

    private final TextView subtitle;
    private final Button retry;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title, android.R.attr.subtitle});
        TextView title = new TextView(context);
        title.setText(a.getText(0) != null ? a.getText(0) : "Terjadi kesalahan");
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(18);
        title.setGravity(Gravity.CENTER);
        subtitle = new TextView(context);
        subtitle.setText(a.getText(1));
        subtitle.setGravity(Gravity.CENTER);
        a.recycle();
        retry = new Button(context);
        retry.setText("Coba lagi");
        retry.setVisibility(GONE);
        addView(title);
        addView(subtitle);
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSubtitle(String text) {
        subtitle.setText(text);
    }

    public void setRetryListener(final RetryListener listener) {
        retry.setVisibility(listener == null ? GONE : VISIBLE);
        retry.setOnClickListener(listener == null ? null : v -> listener.onRetry());
    }
}
