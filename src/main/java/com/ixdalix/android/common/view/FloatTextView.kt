package com.ixdalix.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ixdalix.android.R

/**
 * Only the two-argument constructor exists, so the view can be built from XML but not from code
 * without attributes.
 */
class FloatTextView  @JvmOverloads constructor(context: Context, atts: AttributeSet?) : LinearLayout(context, atts){

    private lateinit var content: FontTextView

    init {
        // The layout has to be inflated into this view before the findViewById lookups, or they
        // return null.
        inflate(context, R.layout.view_float_text, this)
        content = findViewById(R.id.content)
        // Looked up as nullable, so a layout without a title view leaves the title unset.
        val title:FontTextView? = findViewById(R.id.title)
        val array = context.theme.obtainStyledAttributes(
            atts,
            R.styleable.AppStyle,
            0,
            0
        )

        // AppStyle attribute indices: 4 is the title text, 2 the content text
        if (array.hasValue(4)) {
            title?.text = array.getText(4)
        }

        if (array.hasValue(2)) {
            content.text = array.getText(2)
        }


        // The array is released here, so it must not be read after this point.
        array.recycle()
    }

    fun setValue(txt: String){
        // Replaces any content text that came from XML attributes.
        content.text = txt
    }

    // Property form of setValue, which callers use as well (some with a null value).
    var value: String?
        @JvmName("value") get() = content.text.toString()
        @JvmName("value") set(txt) { content.text = txt }

}
