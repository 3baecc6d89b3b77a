/*
 * Shows a promo slot that is either a select container with an action button or, once a promo is
 * applied, a promo container with its name, value and a close button. setValue stores the code and
 * switches to the promo container. The close button switches back, clears the stored code and both
 * texts, then calls the remove listener. The action button only forwards to the promo listener, so
 * that listener's owner must call setValue. The stored code can be read through getValue or value.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import mehdi.sakout.fancybuttons.FancyButton

class OrderPromoBoxView constructor(context: Context?, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    private lateinit var container: RelativeLayout
    private lateinit var promoContainer: RelativeLayout
    private lateinit var actionButton: FancyButton
    private lateinit var closeButton: ImageView
    private lateinit var promoName: FontTextView
    private lateinit var promoVal: FontTextView
    /**
     * Null before any setValue and an empty string after the close button is pressed, so callers
     * must treat both as having no promo.
     */
    private var promoValue: String? = null

    private var promoClickListener: ButtonClickListener? = null
    private var removeClickListener: ButtonClickListener? = null

    init {
        inflate(context, R.layout.view_order_promo_box, this)

        container = findViewById(R.id.select_container)
        promoContainer = findViewById(R.id.promo_container)
        actionButton = findViewById(R.id.action_btn)
        closeButton = findViewById(R.id.close_btn)
        promoName = findViewById(R.id.promo_name)
        promoVal = findViewById(R.id.promo_val)

        actionButton.setOnClickListener {
            promoClickListener?.onButtonClick()
        }

        // State is cleared before the remove listener runs, so the listener already sees an empty
        // code.
        closeButton.setOnClickListener {
            container.visibility = View.VISIBLE
            promoContainer.visibility = View.GONE
            promoValue = ""
            promoName.text = ""
            promoVal.text = ""
            removeClickListener?.onButtonClick()
        }
    }

    /**
     * The code is stored but not shown; only name and value reach the screen.
     */
    fun setValue(name: String, value: String, code: String) {
        promoValue = code
        container.visibility = View.GONE
        promoContainer.visibility = View.VISIBLE
        promoName.text = name
        promoVal.text = value
    }

    fun setListener(buttonClickListener: ButtonClickListener) {
        promoClickListener = buttonClickListener
    }

    fun setRemoveListener(clickListener: ButtonClickListener) {
        removeClickListener = clickListener
    }

    fun getValue(): String? {
        return promoValue
    }

    // Property form of getValue, which callers use as well.
    val value: String?
        @JvmName("value") get() = promoValue
}
