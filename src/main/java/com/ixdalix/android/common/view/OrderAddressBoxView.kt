/*
 * Shows an address box that starts in a select state. Once setValue supplies a name, detail and
 * note, it hides the select container and shows those three texts instead. Both the action and
 * change buttons send the same onButtonClick to the registered listener.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import mehdi.sakout.fancybuttons.FancyButton

class OrderAddressBoxView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * Nullable, so clicks before setListener do nothing.
     */
    private var listener: ButtonClickListener? = null
    private val container: RelativeLayout
    private val addressContainer: LinearLayout

    private val actionButton: FancyButton
    private val addressButton: FancyButton
    private val addressName: FontTextView
    private val addressDetail: FontTextView
    private val addressNote: FontTextView

    init {
        inflate(context, R.layout.view_order_address_box, this)
        container = findViewById(R.id.select_container)
        addressContainer = findViewById(R.id.address_container)
        actionButton = findViewById(R.id.action_btn)
        addressButton = findViewById(R.id.change_btn)
        addressName = findViewById(R.id.address_name)
        addressDetail = findViewById(R.id.address_detail)
        addressNote = findViewById(R.id.address_note)

        // Both buttons share one callback, so the listener cannot tell which one was pressed.
        actionButton.setOnClickListener { listener?.onButtonClick() }
        addressButton.setOnClickListener { listener?.onButtonClick() }
    }

    fun setValue(name: String, detail: String, note: String) {
        // Nothing in this class shows the select container again after this call.
        container.visibility = GONE
        addressContainer.visibility = VISIBLE

        addressName.text = name
        addressDetail.text = detail
        addressNote.text = note
    }

    fun setListener(buttonClickListener: ButtonClickListener) {
        listener = buttonClickListener
    }
}
