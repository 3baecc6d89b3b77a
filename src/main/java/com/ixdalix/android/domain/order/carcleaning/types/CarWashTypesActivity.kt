/*
 * Lets the user pick one car type from chips and one brand from a list, then returns both as a
 * result. afterView builds the chips and the brand list from itemExtra and, when itemFill is set,
 * preselects its type and brand position. The chip callbacks and onItemClick keep selectedType,
 * selectedBrand and selectedBrandPos current. save checks them before returning an ItemTypeExtra
 * under the extra key "selectOptionItem". itemExtra, adapter, carType and carBrands are lateinit
 * and must be assigned before afterView runs.
 */
package com.ixdalix.android.domain.order.carcleaning.types

import android.app.Activity
import android.content.Intent
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adroitandroid.chipcloud.ChipCloud
import com.adroitandroid.chipcloud.ChipListener
import com.google.android.material.snackbar.Snackbar
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemExtra
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemTypeExtra
import com.ixdalix.android.domain.order.carcleaning.types.adapter.CarWashBrandAdapter

open class CarWashTypesActivity : BaseActivity(), ItemClickListener {
    lateinit var itemExtra: ItemExtra
    private var selectedType: String? = null
    private var selectedBrand: String? = null
    private var selectedBrandPos: Int? = null
    @JvmField
    var itemFill: ItemTypeExtra? = null

    lateinit var adapter: CarWashBrandAdapter

    lateinit var carType: ChipCloud

    lateinit var carBrands: RecyclerView

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        val title = getString(R.string.label_car_information)
        setPageTitle(title)

        val listCarType = itemExtra.types
        // index mirrors the chip position because chips are added in list order, so a chip index
        // maps straight back into itemExtra.types.
        var index = 0

        for (type in listCarType) {
            carType.addChip(type.type)

            if (itemFill != null) {
                // Only the type name is compared, so the prefilled value must match a chip label
                // exactly.
                if (type.type == itemFill?.type) {
                    carType.setSelectedChip(index)
                    selectedType = itemFill?.type

                }
            }

            index++
        }

        carType.setChipListener(object : ChipListener {
            override fun chipSelected(index: Int) {
                selectedType = itemExtra.types[index].type
            }

            override fun chipDeselected(index: Int) {
                selectedType = null
            }
        })


        adapter.setListener(this)
        adapter.setData(itemExtra.brand)

        if (itemFill != null) {
            // brandPos is a list index, so it only points at the right brand if itemExtra.brand
            // has the same order as when the selection was saved.
            adapter.setSelected(itemFill!!.brandPos)
            selectedBrand = itemFill!!.brand
            selectedBrandPos = itemFill!!.brandPos
        }

        carBrands.layoutManager = LinearLayoutManager(this)
        carBrands.adapter = adapter
    }

    override fun onItemClick(pos: Int) {
        adapter.checked(pos)
        selectedBrand = adapter.getItem(pos).brand.name
        selectedBrandPos = pos
    }

    open fun save() {
        // Both a type and a brand are required; selectedBrandPos is always set together with
        // selectedBrand, so its !! below holds.
        if (selectedBrand == null || selectedType == null) {
            Snackbar.make(
                findViewById<RelativeLayout>(R.id.container),
                getString(R.string.label_error_select_car_information),
                Snackbar.LENGTH_SHORT
            ).show()
        } else {
            val intent = Intent()
            intent.putExtra(
                "selectOptionItem",
                ItemTypeExtra(
                    type = selectedType!!,
                    brand = selectedBrand!!,
                    brandPos = selectedBrandPos!!
                )
            )

            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
