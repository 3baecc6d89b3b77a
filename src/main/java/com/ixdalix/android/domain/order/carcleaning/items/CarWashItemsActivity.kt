/*
 * Lists car wash service items, each with a number picker, and returns the chosen quantities to
 * the caller. afterView sets up the toolbar and then calls loadItem. loadItem builds one
 * ItemResult per service item in order, so an item's index in itemResult matches its picker
 * position. Each picker change writes the new value back to that entry, and matching entries in
 * extraItems restore earlier quantities. save returns only the items with a quantity above zero,
 * or shows a snackbar when there are none.
 */
package com.ixdalix.android.domain.order.carcleaning.items

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.snackbar.Snackbar
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.model.ServiceItemExtra
import com.ixdalix.android.common.view.NumberPickerView
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.common.model.ItemResult

open class CarWashItemsActivity : BaseActivity() {
    /**
     * Holds one entry per service item, in the same order as the pickers; save reads the
     * quantities from here.
     */
    private val itemResult = arrayListOf<ItemResult>()
    lateinit var itemContainer: LinearLayout
    lateinit var serviceItem: ServiceItemExtra
    lateinit var extraItems: ItemExtraResult

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_option_car_wash))
        // itemContainer, serviceItem and extraItems must all be assigned before this call, or the
        // lateinit access throws.
        loadItem()
    }

    open fun save() {
        // For example, quantities 0, 2 and 1 leave two items to return.
        val items = itemResult.filter {
            it.qty > 0
        }
        if (items.size > 0) {
            val intent = Intent()
            // The caller reads the result under the key "selectOptionItem".
            intent.putParcelableArrayListExtra("selectOptionItem", ArrayList(items))
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            Snackbar.make(
                findViewById<RelativeLayout>(R.id.container), getString(R.string.error_select_service_needed),
                Snackbar.LENGTH_SHORT
            ).show()
        }

    }

    private fun loadItem() {
        serviceItem.data.forEachIndexed { index, serviceItemResponse ->
            val convert = ItemResult(
                serviceItemResponse.id,
                serviceItemResponse.name,
                serviceItemResponse.unit,
                serviceItemResponse.service_duration
            )

            val view = LayoutInflater.from(this@CarWashItemsActivity).inflate(R.layout.view_counter_item, null)
            val counter = view.findViewById<NumberPickerView>(R.id.number_picker)
            // This position is what onItemClick later receives, and the listener uses it to index
            // itemResult.
            counter.setPosition(index)
            counter.setLabel(serviceItemResponse.name, String.format("%s /%s", serviceItemResponse.formatted_price, serviceItemResponse.unit))
            // index always equals the list's current size, so entries stay in order. The entry
            // must exist before the listener or the restore loop reads itemResult[index].
            itemResult.add(index, convert)

            counter.setListener(object : ItemClickListener {
                override fun onItemClick(pos: Int) {
                    // Negative positions are ignored.
                    if (pos >= 0) {
                        itemResult[pos].qty = counter.getValue()
                    }
                }
            })

            // Restore quantities previously chosen for this item
            extraItems.data.forEach {
                if (it.id == serviceItemResponse.id) {
                    // If several extra entries share this id, the last one wins.
                    itemResult[index].qty = it.qty
                    counter.setValue(it.qty)
                }
            }

            itemContainer.addView(view)
        }
    }
}
