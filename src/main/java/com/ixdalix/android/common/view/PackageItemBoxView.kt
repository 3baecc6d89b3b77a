/*
 * Shows one item of a package order, with its icon, name and description taken from a response
 * object, plus a schedule line and an action button. setValue fills the item fields. setSchedule
 * and reset switch the schedule line and button between two looks: a chosen date in black with an
 * edit label, or a placeholder in the primary color with a choose label. Button clicks go to the
 * listener set through setListner, if there is one.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.service.rest.response.order.PackageOrderItemResponse
import com.ixdalix.android.util.UIUtil
import mehdi.sakout.fancybuttons.FancyButton

class PackageItemBoxView constructor(context: Context, attrs: AttributeSet?) :
    RelativeLayout(context, attrs) {

    /**
     * Lets the view be built from code without XML attributes.
     */
    constructor(context: Context): this(context, null)

    private lateinit var icon: ImageView
    private lateinit var title: FontTextView
    private lateinit var description: FontTextView
    private lateinit var schedule: FontTextView
    private lateinit var button: FancyButton
    private var listener: ButtonClickListener? = null

    init {
        inflate(context, R.layout.view_package_item_box, this)

        icon = findViewById(R.id.icon)
        title = findViewById(R.id.title)
        description = findViewById(R.id.description)
        schedule = findViewById(R.id.schedule)
        button = findViewById(R.id.action_btn)

        button.setOnClickListener {
            listener?.onButtonClick()
        }
    }

    fun setValue(item: PackageOrderItemResponse) {
        title.text = item.service_name
        description.text = item.description
        // The drawable comes from UIUtil, based on the item's type code.
        icon.setImageResource(UIUtil.getTypeIcon(item.type_code))
    }

    fun setListner(clickListener: ButtonClickListener) {
        listener = clickListener
    }

    fun setSchedule(date: String) {
        schedule.text = date
        schedule.setTextColor(Color.BLACK)
        button.text = context.getString(R.string.edit)
    }

    fun reset() {
        schedule.text = context.getString(R.string.label_schedule)
        // With a null theme, the color is resolved from the resources alone.
        schedule.setTextColor(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null))
        button.text = context.getString(R.string.label_choose)
    }

}
