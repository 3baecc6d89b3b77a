/*
 * Shows a single service option row with a label, an optional description, an action button and a
 * divider. Layout attributes set the label at init and decide whether the divider and button are
 * shown. After that, setNameValue fills the row and reset returns it to the choose state.
 * setDescriptionAlert and setCarType only restyle or rewrite the description view. The action
 * button sends taps to the listener when one is set.
 */
package com.ixdalix.android.common.view.v2

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.view.FontTextView
import io.github.inflationx.calligraphy3.CalligraphyUtils

class ServiceOptionBoxView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var listener : ButtonClickListener? = null
    private lateinit var actionName : FontTextView
    private lateinit var actionDesc : FontTextView
    private lateinit var actionButton : FontTextView
    private lateinit var separator : ImageView

    init {
        View.inflate(context, R.layout.view_box_service_option, this)

        actionName = findViewById(R.id.action_name)
        actionDesc = findViewById(R.id.action_description)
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

        // Index 6 of AppStyle: whether the divider is shown
        if (typedArray.hasValue(6)){
            // The default of true is never used, because the value is read only when the attribute
            // is present; the same holds for the button flag below.
            val divider = typedArray.getBoolean(6, true)

            if (divider){
                separator.visibility = View.VISIBLE
            }else{
                separator.visibility = View.GONE
            }
        }

        // Index 5 of AppStyle: whether the action button is shown
        if (typedArray.hasValue(5)){
            val button = typedArray.getBoolean(5, true)

            if (button){
                actionButton.visibility = View.VISIBLE
            }else{
                actionButton.visibility = View.GONE
            }
        }

        actionButton.setOnClickListener {
            listener?.onButtonClick()
        }

        typedArray.recycle()
    }

    fun setLabelName(name: String) {
        actionName.text = name
    }

    /**
     * A null or empty desc leaves the description as it was, so text from an earlier call can stay
     * visible.
     */
    fun setNameValue(name: String, desc: String? = null) {
        actionName.text = name
        actionButton.text = context.getString(R.string.edit)
        desc?.let {
            if(desc.isNotEmpty()) {
                actionDesc.text = desc
                actionDesc.visibility = View.VISIBLE
            }
        }
    }

    fun setDescriptionAlert(){
        // Only colour and font change here, not the text or visibility, so the alert style is seen
        // only once another call has set and shown the description.
        actionDesc.setTextColor(ResourcesCompat.getColor(resources, R.color.colorDarkRed, null))
        CalligraphyUtils.applyFontToTextView(context, actionDesc, "fonts/OpenSans-SemiBold.ttf")
    }

    fun setCarType(brand: String, type: String) {
        // The text is built as Merek: brand, Jenis: type, and the first match of each value is
        // made bold. For brand Honda and type Jazz, both words appear in bold in the one line.
        SpanEZ.from(actionDesc)
                .withContent(String.format("Merek: %s, Jenis: %s", brand, type))
                .style(Word.findFirst(brand), Typeface.BOLD)
                .style(Word.findFirst(type), Typeface.BOLD)
                .apply()
        actionDesc.visibility = View.VISIBLE
    }

    /**
     * reset hides the description but leaves the divider and the action button visibility as they
     * are.
     */
    fun reset(name: String){
        actionName.text = name
        actionButton.text = context.getString(R.string.label_choose)
        actionDesc.visibility = View.GONE
    }

    fun setListener(listener : ButtonClickListener){
        this.listener = listener
    }

    /**
     * This overrides the divider attribute read at init. No method here shows the divider again.
     */
    fun hideDivider(){
        separator.visibility = View.GONE
    }

}
