/*
 * Shows a card with an icon and a title, taken from XML attributes at inflation or from setValue
 * later.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixdalix.android.R

class TitleCardBoxView : RelativeLayout {

    /**
     * Assigned once in the only constructor, so the view always needs a context and an attribute
     * set.
     */
    private val title: FontTextView
    private val icon: ImageView

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.view_title_card_box, this)

        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)

        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.AppStyle, 0, 0
        )

        // Indices of the icon and title attributes in AppStyle
        if (a.hasValue(3)) {
            icon.setImageDrawable(a.getDrawable(3))
        }

        if (a.hasValue(4) && title != null) {
            title.text = a.getText(4)
        }

        a.recycle()
    }

    /**
     * The icon is a drawable resource id, and it replaces any drawable set from the attributes.
     */
    fun setValue(title: String, icon: Int) {
        this.title.text = title
        this.icon.setImageResource(icon)
    }

}
