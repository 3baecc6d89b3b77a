/*
 * Builds a list of quantity pickers, one per pest-control service item, and returns the chosen
 * items to the calling activity. loadItem keeps itemResult aligned index by index with the
 * pickers, and it seeds quantities from an earlier selection. save later filters that list down to
 * the items with a nonzero quantity.
 */
package com.ixdalix.android.domain.order.petscontrol.items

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

open class PestControlItemsActivity : BaseActivity() {
    /**
     * Index i holds the result for the i-th picker, so picker callbacks can update it by position.
     */
    private val itemResult = arrayListOf<ItemResult>()
    /**
     * The lateinit fields must be assigned before afterView runs loadItem, or reading them throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemContainer: LinearLayout
    lateinit var serviceItem: ServiceItemExtra
    lateinit var extraItems: ItemExtraResult

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_option_pest_control))
        loadItem()
    }

    open fun save() {
        // Copies into an ArrayList because putParcelableArrayListExtra requires one; for
        // quantities 0, 2, 1 only the last two items are returned.
        val selected = arrayListOf<ItemResult>(*itemResult.filter { it.qty > 0 }.toTypedArray())
        if (selected.size > 0) {
            val intent = Intent()
            intent.putParcelableArrayListExtra("selectOptionItem", selected)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            // With nothing selected the activity stays open and just shows a Snackbar.
            Snackbar.make(findViewById<RelativeLayout>(R.id.container), getString(R.string.error_select_service_needed), Snackbar.LENGTH_SHORT).show()
        }
    }

    private fun loadItem() {
        // Shared index for the picker position and the itemResult slot.
        var counter = 0
        for (item in serviceItem.data) {
            val result = ItemResult(item.id, item.name, item.unit, item.service_duration)
            val view = LayoutInflater.from(this).inflate(R.layout.view_counter_item, null)
            val picker = view.findViewById<NumberPickerView>(R.id.number_picker)
            picker.setPosition(counter)
            picker.setLabel(item.name, "%s /%s".format(item.formatted_price, item.unit))
            picker.setDescription(item.description)
            picker.setStarter(item.minimum)
            // Inserting at counter is effectively an append, since counter always equals the list
            // size here.
            itemResult.add(counter, result)
            picker.setListener(object : ItemClickListener {
                override fun onItemClick(pos: Int) {
                    // A negative position is ignored; otherwise the picker's current value is
                    // stored as that item's quantity.
                    if (pos >= 0) {
                        itemResult[pos].qty = picker.getValue()
                    }
                }
            })

            // Restores a previous selection by matching ids; if an id appears twice, the later
            // entry wins.
            for (extra in extraItems.data) {
                if (extra.id == item.id) {
                    itemResult[counter].qty = extra.qty
                    picker.setValue(extra.qty)
                }
            }

            itemContainer.addView(view)
            counter += 1
        }
    }
}
