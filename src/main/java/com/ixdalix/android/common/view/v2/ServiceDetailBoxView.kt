/*
 * Shows a labelled service detail row with two states. Empty, it has a choose button and a
 * divider; filled, it has a description and an edit button. The label can come from the layout
 * attribute at init, or from setNameValue and reset. setValue and reset switch between the two
 * states by setting the same four views in opposite ways. The action button sends taps to the last
 * listener set and does nothing while none is set.
 */
package com.ixdalix.android.common.view.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.view.FontTextView

class ServiceDetailBoxView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var listener : ButtonClickListener? = null
    private lateinit var actionName : FontTextView
    private lateinit var actionDesc : FontTextView
    private lateinit var actionDescCont : LinearLayout
    private lateinit var actionButton : FontTextView
    private lateinit var separator : ImageView

    init {
        View.inflate(context, R.layout.view_box_service_detail, this)

        actionName = findViewById(R.id.action_name)
        actionDesc = findViewById(R.id.action_details)
        actionDescCont = findViewById(R.id.detail_container)
        actionButton = findViewById(R.id.action_select)
        separator = findViewById(R.id.divider)

        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.AppStyle,
                0,
                0
        )

        // Index 4 of AppStyle: the label text
        if (typedArray.hasValue(4)){
            val text = typedArray.getText(4)
            actionName.text = text
        }

        actionButton.setOnClickListener {
            listener?.onButtonClick()
        }

        typedArray.recycle()
    }

    fun setNameValue(name : String) {
        actionName.text = name
    }

    fun setValue(value : String) {
        actionDesc.text = value
        // The button text changes to edit here, and reset changes it back to choose, so the button
        // label always shows which state the row is in.
        actionButton.text = context.getString(R.string.edit)
        actionDescCont.visibility = View.VISIBLE
        separator.visibility = View.GONE
    }

    /**
     * reset undoes setValue but leaves the old description text in place, hidden until the next
     * setValue overwrites it.
     */
    fun reset(name: String){
        actionName.text = name
        actionButton.text = context.getString(R.string.label_choose)
        actionDescCont.visibility = View.GONE
        separator.visibility = View.VISIBLE
    }

    fun setListener(listener : ButtonClickListener){
        this.listener = listener
    }

}
