/*
 * Presents a guest identity box. It first shows a select container with an action button, and
 * after setValue it shows a container with the guest's full name, phone number and email. The
 * action and change buttons both forward to the same optional ButtonClickListener.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.domain.order.common.model.GuestIdentity
import mehdi.sakout.fancybuttons.FancyButton

class OrderIdentitasBoxView(context: Context?, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    /**
     * Stays null until setListener, so earlier clicks are ignored through the safe calls below.
     */
    private var listener: ButtonClickListener? = null
    private val container: RelativeLayout
    private val identitasContainer: LinearLayout

    private val actionButton: FancyButton
    private val changeButton: FancyButton
    private val fullName: FontTextView
    private val phoneNo: FontTextView
    private val email: FontTextView

    init {
        inflate(context, R.layout.view_order_identitas_box, this)
        container = findViewById(R.id.select_container)
        identitasContainer = findViewById(R.id.identitas_container)
        actionButton = findViewById(R.id.action_btn)
        changeButton = findViewById(R.id.change_btn)
        fullName = findViewById(R.id.full_name)
        phoneNo = findViewById(R.id.phone_number)
        email = findViewById(R.id.email)

        actionButton.setOnClickListener { listener?.onButtonClick() }
        changeButton.setOnClickListener { listener?.onButtonClick() }
    }

    /**
     * Copies the three fields from guest into the text views and swaps the select container for
     * the identity container. Repeated calls just overwrite the texts.
     */
    fun setValue(guest: GuestIdentity) {
        container.visibility = GONE
        identitasContainer.visibility = VISIBLE

        fullName.text = guest.fullName
        phoneNo.text = guest.phoneNo
        email.text = guest.email
    }

    fun setListener(buttonClickListener: ButtonClickListener) {
        listener = buttonClickListener
    }
}
