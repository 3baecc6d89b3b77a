/*
 * Shows the brand options and item quantities in itemExtra, optionally restores an earlier
 * selection from itemFill, and returns the chosen brand and items to the calling screen. The
 * fields itemExtra, title, brandContainer and itemContainer must be set before afterView runs,
 * because it reads all of them. afterView adds one chip per brand and one number picker per item.
 * It fills itemResult in the same order as itemExtra.items, so each picker's position indexes the
 * matching entry. save() sets RESULT_OK with the "selectOptionItem" and "itmIdx" extras and
 * finishes only when a brand is selected and at least one quantity is above zero. Otherwise it
 * shows a Snackbar and the screen stays open.
 */
package com.ixdalix.android.domain.order.airconditioner.items

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.adroitandroid.chipcloud.ChipCloud
import com.adroitandroid.chipcloud.ChipListener
import com.google.android.material.snackbar.Snackbar
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.NumberPickerView
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtra
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.common.model.ItemResult
import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData

open class AcItemsActivity : BaseActivity() {
    lateinit var itemExtra: ItemExtra
    @JvmField
    var groupId: Int = 0
    @JvmField
    var index: Int = 0
    @JvmField
    var titleExtra: String = ""
    @JvmField
    var titleUnit: String = ""
    @JvmField
    var itemFill: ItemExtraResult? = null

    // Renamed getter so it does not clash with Activity.getTitle()
    @get:JvmName("getTitle_2")
    lateinit var title: FontTextView
    lateinit var brandContainer: ChipCloud
    lateinit var itemContainer: LinearLayout
    private var brands: String? = null

    private val itemResult: MutableList<ItemResult> = mutableListOf()

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()

        setPageTitle(titleExtra)
        title.text = titleUnit

        // i is the chip index. A brand that equals itemFill's brand is preselected and copied into
        // brands, so a match on the third brand calls setSelectedChip(2).
        var i = 0
        itemExtra.brands.forEach {
            brandContainer.addChip(it.brand)

            if (itemFill != null && it.brand == itemFill?.brand?.brand) {
                brandContainer.setSelectedChip(i)
                brands = itemFill?.brand?.brand
            }
            ++i
        }

        // Selecting a chip sets brands to that brand's name, and deselecting one sets it to null,
        // which makes save() reject.
        brandContainer.setChipListener(object : ChipListener {
            override fun chipSelected(pos: Int) {
                brands = itemExtra.brands[pos].brand
            }

            override fun chipDeselected(pos: Int) {
                brands = null
            }
        })

        i = 0
        itemExtra.items.forEach {
            val res = ItemResult(it.id, it.name, it.unit, it.service_duration)

            val layout = LayoutInflater.from(this).inflate(R.layout.view_counter_item, null)
            val numberPickerView = layout.findViewById<NumberPickerView>(R.id.number_picker)
            numberPickerView.setPosition(i)

            // Here i equals the list size, so this appends, and picker position i maps to this
            // entry.
            itemResult.add(i, res)

            numberPickerView.setListener(object : ItemClickListener {
                override fun onItemClick(position: Int) {
                    // Copies the picker's current value into the matching itemResult entry;
                    // negative positions are ignored.
                    if (position >= 0)
                        itemResult[position].qty = numberPickerView.value
                }
            })
            numberPickerView.setLabel(
                it.name,
                String.format("%s /%s", it.formatted_price, it.unit)
            )

            // For each saved entry whose id matches this item, the saved qty is written to both
            // itemResult and the picker.
            itemFill?.let { d ->
                d.data!!.forEach { e ->
                    if (e.id == it.id) {
                        itemResult[i].qty = e.qty
                        numberPickerView.value = (e.qty)
                    }
                }
            }

            itemContainer.addView(layout)
            ++i
        }
    }

    open fun save() {
        // Only quantities above zero are sent back, so quantities 0, 2, 1 produce two entries.
        val data = itemResult.filter { r -> r.qty > 0 }

        if (brands != null && data.isNotEmpty()) {
            val intent = Intent()
            intent.putExtra(
                "selectOptionItem",

                ItemExtraResult(
                    ACBrandData(groupId, brands!!),
                    data.toMutableList()
                )
            )

            // itmIdx returns index to the caller.
            intent.putExtra("itmIdx", index)

            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            Snackbar.make(
                findViewById<RelativeLayout>(R.id.container), getString(R.string.label_error_select_ac_brand_service),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
