/*
 * Applies one of the bundled OpenSans font files to the text view when it is constructed. The file
 * is chosen by an integer read from the AppStyle attributes on the view's XML tag.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.ixdalix.android.R
import io.github.inflationx.calligraphy3.CalligraphyUtils

class FontTextView constructor(context: Context, attributes: AttributeSet? = null) :
    AppCompatTextView(context, attributes) {

    /**
     * Values 0 to 5 each pick one file under fonts/, and any other value matches no branch, so the
     * current typeface stays. When the attribute is absent, the default 0 selects Regular.
     */
    private fun adjustFontType(typedArray: TypedArray, textView: TextView) {
        // AppStyle attribute index 1 selects the font style
        when (typedArray.getInt(1, 0)) {
            0 -> CalligraphyUtils.applyFontToTextView(context, textView, "fonts/OpenSans-Regular.ttf")
            1 -> CalligraphyUtils.applyFontToTextView(context, textView, "fonts/OpenSans-Bold.ttf")
            2 -> CalligraphyUtils.applyFontToTextView(context, textView, "fonts/OpenSans-ExtraBold.ttf")
            3 -> CalligraphyUtils.applyFontToTextView(context, textView, "fonts/OpenSans-Italic.ttf")
            4 -> CalligraphyUtils.applyFontToTextView(context, textView, "fonts/OpenSans-Light.ttf")
            5 -> CalligraphyUtils.applyFontToTextView(context, textView, "fonts/OpenSans-SemiBold.ttf")
        }
    }

    init {
        context.theme.obtainStyledAttributes(
            attributes,
            R.styleable.AppStyle,
            0,
            0
        ).apply {
            adjustFontType(this, this@FontTextView)

            // Recycling comes last because the array must not be read after it is recycled.
            recycle()
        }
    }
}
