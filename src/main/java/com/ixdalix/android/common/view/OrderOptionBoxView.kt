/*
 * Shows one order option as a box with two states: unfilled, with the title visible and a choose
 * button, and filled, with the chosen value and an edit button. The constructor inflates the
 * layout, finds the child views, applies an optional title from XML attributes and forwards button
 * clicks to the current listener. setValue switches to the filled state and reset switches back.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import mehdi.sakout.fancybuttons.FancyButton

class OrderOptionBoxView constructor(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private lateinit var value: FontTextView
    private lateinit var subtitle: FontTextView
    private lateinit var title: FontTextView
    private lateinit var button: FancyButton
    /**
     * Null until setListener is called, so clicks before then do nothing.
     */
    private var listener: ButtonClickListener? = null

    init {
        inflate(context, R.layout.view_order_option_box, this)

        value = findViewById(R.id.value)
        subtitle = findViewById(R.id.sub_value)
        title = findViewById(R.id.title)
        button = findViewById(R.id.action_btn)

        val a = context.theme.obtainStyledAttributes(
            attrs, R.styleable.AppStyle, 0, 0
        )

        // Index of the title text attribute in AppStyle
        if (a.hasValue(4)) {
            title.text = a.getText(4)
        }

        button.setOnClickListener {
            listener?.onButtonClick()
        }

        // Recycled only after the title is read; the click handler set above does not use it.
        a.recycle()
    }

    fun setValue(param: String) {
        value.text = param
        value.visibility = View.VISIBLE
        title.visibility = View.GONE
        button.text = context.getString(R.string.edit)
    }

    /**
     * Same switch as the one-argument form, but it also fills and shows the subtitle.
     */
    fun setValue(param: String, subVal: String) {
        value.text = param
        subtitle.text = subVal
        value.visibility = View.VISIBLE
        title.visibility = View.GONE
        subtitle.visibility = View.VISIBLE
        button.text = context.getString(R.string.edit)
    }

    fun reset() {
        // Acts only while a value is shown, so calling reset on an already empty box changes
        // nothing.
        if (value.text.isNotEmpty()) {
            value.text = ""
            value.visibility = View.GONE
            title.visibility = View.VISIBLE
            button.text = context.getString(R.string.label_choose)
        }
    }

    fun setListener(buttonClickListener: ButtonClickListener) {
        listener = buttonClickListener
    }
}
