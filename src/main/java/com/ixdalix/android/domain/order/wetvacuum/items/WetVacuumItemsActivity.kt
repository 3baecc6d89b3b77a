/*
 * Screen that builds one counter row for each entry in serviceItem.data and keeps a matching list
 * of ItemResult quantities. When the user saves, it returns the entries with a quantity above zero
 * to the caller under "selectOptionItem". serviceItem and itemContainer are lateinit, so both must
 * be assigned before afterView calls loadItem. Earlier picks in extraItems are matched by id to
 * preset the quantities.
 */
package com.ixdalix.android.domain.order.wetvacuum.items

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
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.common.model.ItemResult

// Activity untuk pilih item Wet Vacuum
open class WetVacuumItemsActivity : BaseActivity() {

    /**
     * Kept index-aligned with serviceItem.data, because each picker's position is used as the
     * index into this list.
     */
    private val itemResult: MutableList<ItemResult> = mutableListOf()

    lateinit var serviceItem: ServiceItemExtra
    @JvmField
    var extraItems: ItemExtraResult? = null

    lateinit var itemContainer: LinearLayout

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.label_option_wet_vacum))
        loadItem()
    }

    // Simpan item yang dipilih
    open fun save() {
        // For quantities 0, 2 and 1, only the last two entries are returned.
        val result = itemResult.filter { it.qty > 0 }

        if (result.isNotEmpty()) {
            val intent = Intent()
            // putParcelableArrayListExtra needs an ArrayList, and filter returns a List, so the
            // result is copied.
            intent.putParcelableArrayListExtra("selectOptionItem", ArrayList(result))
            setResult(RESULT_OK, intent)
            finish()
        } else {
            // With nothing picked the screen stays open and the message is shown on the
            // R.id.container layout.
            Snackbar.make(findViewById<RelativeLayout>(R.id.container), "Please Select Service Item", Snackbar.LENGTH_SHORT).show()
        }
    }

    // Bikin daftar item dari serviceItem dan tampilkan ke layar
    private fun loadItem() {
        for ((index, item) in serviceItem.data.withIndex()) {

            // Data item dengan qty awal 0
            val itemPayload = ItemResult(
                item.id,
                item.name,
                item.unit,
                item.service_duration
            )

            // Buat tampilan number picker untuk item
            val itemLayout = LayoutInflater.from(this).inflate(R.layout.view_counter_item, null)
            val numberPicker = itemLayout.findViewById<NumberPickerView>(R.id.number_picker)

            // The position matches the loop index, so pos in the listener points at this item's
            // ItemResult.
            numberPicker.setPosition(index)
            numberPicker.setLabel(item.name, String.format("%s /%s", item.formatted_price, item.unit))

            // Items are added in loop order, so inserting at index behaves like an append and
            // keeps the lists aligned.
            itemResult.add(index, itemPayload)

            // Update qty saat user ubah angka
            numberPicker.setListener(object : ItemClickListener {
                override fun onItemClick(pos: Int) {
                    // A negative pos is ignored; otherwise the picker's current value becomes the
                    // stored quantity.
                    if (pos >= 0) itemResult[pos].qty = numberPicker.value
                }
            })

            // Isi qty dari data sebelumnya
            extraItems?.let {
                for (extra in it.data!!) {
                    // If several extras share this id, the last match sets the final quantity.
                    if (extra.id == item.id) {
                        itemResult[index].qty = extra.qty
                        // The stored qty and the displayed value are both set, so they agree
                        // before any user change.
                        numberPicker.value = extra.qty
                    }
                }
            }

            itemContainer.addView(itemLayout)
        }
    }
}
