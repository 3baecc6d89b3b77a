/*
 * Lists chosen items under a brand name, with one inflated row per item holding its name, its
 * quantity and a remove icon. When nothing is listed, it shows only a title. addItem rebuilds
 * every row and switches the box to its filled state. Each remove click drops its row, reports the
 * item id to the delete listener and calls checkItems, which restores the empty state once no row
 * is left. The action button only forwards to the optional button listener.
 */
package com.ixdalix.android.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.order.common.model.ItemResult
import mehdi.sakout.fancybuttons.FancyButton

class OrderItemBoxView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private var listener: ButtonClickListener? = null
    private var deleteListener: ItemClickListener? = null

    private val brand: FontTextView
    private val title: FontTextView
    private val items: LinearLayout
    private val actionButton: FancyButton

    init {
        inflate(context, R.layout.view_order_item_box, this)
        brand = findViewById(R.id.item_brands)
        title = findViewById(R.id.title)
        items = findViewById(R.id.item_container)
        actionButton = findViewById(R.id.action_btn)

        // Reads the AppStyle attributes from the XML tag. The TypedArray is recycled at the end of
        // init.
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.AppStyle, 0, 0)
        // Index 4 of AppStyle holds the initial title text
        if (array.hasValue(4)) {
            title.text = array.getText(4)
        }

        actionButton.setOnClickListener { listener?.onButtonClick() }
        array.recycle()
    }

    fun setTitle(name: String) {
        title.text = name
    }

    fun setBrand(brandName: String) {
        brand.text = brandName
    }

    fun addItem(brandName: String, data: List<ItemResult>) {
        brand.text = brandName
        title.visibility = GONE
        brand.visibility = VISIBLE
        items.visibility = VISIBLE
        actionButton.text = context.getString(R.string.edit)

        // Clearing first means each call replaces the rows instead of appending to them.
        items.removeAllViews()
        data.forEachIndexed { index, result ->
            val view = LayoutInflater.from(context).inflate(R.layout.view_order_item_selected, null)
            val nameView = view.findViewById<FontTextView>(R.id.item)
            val numView = view.findViewById<FontTextView>(R.id.item_num)
            val separator = view.findViewById<View>(R.id.separator)
            val removeButton = view.findViewById<ImageView>(R.id.remove)

            nameView.text = result.name
            numView.text = result.qty.toString()

            // Only the final row loses its separator. With three items, that is index 2.
            if (index == data.size - 1) {
                separator.visibility = GONE
            }

            // Each lambda captures its own view and result, so a click removes only that row and
            // reports only its id.
            removeButton.setOnClickListener {
                if (items.childCount > 0) {
                    items.removeView(view)
                    deleteListener?.onItemClick(result.id)
                    checkItems()
                }
            }

            items.addView(view)
        }
    }

    private fun checkItems() {
        // An empty data list passed to addItem never reaches this check, so the box keeps its
        // filled look with no rows.
        if (items.childCount == 0) {
            title.visibility = VISIBLE
            brand.visibility = GONE
            items.visibility = GONE
            actionButton.text = context.getString(R.string.label_choose)
        }
    }

    fun setListener(listener: ButtonClickListener) {
        this.listener = listener
    }

    fun setDeleteListener(listener: ItemClickListener) {
        this.deleteListener = listener
    }
}
