/*
 * Shows a service option box that lists selected items as removable rows under a title or a brand
 * label. addItem and addACItem rebuild the rows from a list on each call, switch the box to its
 * filled state and wire each row's remove icon. Removing a row reports the item's id to the delete
 * listener. checkItems then returns the box to its empty state once no rows remain. reset clears
 * every row and goes through the same check, so the empty state is defined in one place. Both
 * listeners are optional, and taps are ignored while they are unset.
 */
package com.ixdalix.android.common.view.v2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.order.common.model.ItemResult

class ServiceMultipleOptionBoxView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var listener : ButtonClickListener? = null
    private var deleteListener : ItemClickListener? = null
    private lateinit var actionName : FontTextView
    private lateinit var brandName : FontTextView
    private lateinit var actionButton : FontTextView
    private lateinit var itemContainer : LinearLayout
    private lateinit var separator : ImageView

    init {
        View.inflate(context, R.layout.view_box_service_multiple_option, this)

        actionName = findViewById(R.id.action_name)
        brandName = findViewById(R.id.brand_name)
        actionButton = findViewById(R.id.action_select)
        itemContainer = findViewById(R.id.item_container)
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

    fun setTitle(title : String){
        actionName.text = title
    }

    /**
     * When brandNameValue is given, the brand label replaces the title. When it is null, the two
     * labels keep whatever visibility they already had.
     */
    fun addItem(data : List<ItemResult>, brandNameValue : String? = null){

        if (brandNameValue != null){
            brandName.text = brandNameValue
            actionName.visibility = View.GONE
            brandName.visibility = View.VISIBLE
        }

        separator.visibility = View.GONE
        itemContainer.visibility = View.VISIBLE
        actionButton.text = context.getString(R.string.edit)

        // Clearing first makes each call replace the rows rather than add to them, so a repeated
        // call with the same list still shows each item once.
        itemContainer.removeAllViews()

        for (itemResult in data){
            val itemView = LayoutInflater.from(context).inflate(R.layout.view_option_box_item_selected, itemContainer, false)
            val item = itemView.findViewById<FontTextView>(R.id.item)
            val remove = itemView.findViewById<ImageView>(R.id.remove)

            // For example, name Cement, qty 2 and unit kg give the row text Cement : 2 kg.
            item.text = String.format("%s : %s %s", itemResult.name, itemResult.qty, itemResult.unit)

            // The row removes only itself and reports only its own id. The list passed in is not
            // changed, so the caller has to drop the item from its own data.
            remove.setOnClickListener {
                if (itemContainer.childCount > 0) {
                    itemContainer.removeView(itemView)
                    deleteListener?.onItemClick(itemResult.id)
                    checkItems()
                }
            }

            itemContainer.addView(itemView)
        }
    }

    /**
     * Unlike addItem, every row is labelled with the brand name instead of the item's own name,
     * and the title and brand labels keep their current visibility.
     */
    fun addACItem(data : List<ItemResult>, brandNameValue: String){

        separator.visibility = View.GONE
        itemContainer.visibility = View.VISIBLE
        actionButton.text = context.getString(R.string.edit)

        itemContainer.removeAllViews()

        for (itemResult in data){
            val itemView = LayoutInflater.from(context).inflate(R.layout.view_option_box_item_selected, itemContainer, false)
            val item = itemView.findViewById<FontTextView>(R.id.item)
            val remove = itemView.findViewById<ImageView>(R.id.remove)

            item.text = String.format("%s : %s %s", brandNameValue, itemResult.qty, itemResult.unit)

            remove.setOnClickListener {
                if (itemContainer.childCount > 0) {
                    itemContainer.removeView(itemView)
                    deleteListener?.onItemClick(itemResult.id)
                    checkItems()
                }
            }

            itemContainer.addView(itemView)
        }
    }

    /**
     * Does nothing while at least one row remains. At zero rows it restores the title, hides the
     * brand label and the row container, shows the divider and sets the button back to choose.
     */
    private fun checkItems(){
        if (itemContainer.childCount == 0){
            brandName.visibility = View.GONE
            actionName.visibility = View.VISIBLE
            itemContainer.visibility = View.GONE
            separator.visibility = View.VISIBLE
            actionButton.text = context.getString(R.string.label_choose)
        }
    }

    fun reset(name: String){
        actionName.text = name
        itemContainer.removeAllViews()
        // Because the rows were just removed, the check always finds zero children here and
        // applies the full empty state.
        checkItems()
    }

    fun setListener(listener : ButtonClickListener, deleteListener : ItemClickListener){
        this.listener = listener
        this.deleteListener = deleteListener
    }

}
