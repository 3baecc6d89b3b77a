/*
 * Lets the user pick quantities of vacuum option items and returns the items chosen to the calling
 * screen. loadItem builds one counter row per entry in serviceItem and reads both serviceItem and
 * itemContainer, so both must be set before afterView runs. extraItems, when given, fills in
 * earlier choices. itemResult keeps one ItemResult per row at the same index as that row's picker,
 * and picker callbacks use that index to update the matching entry.
 */
package com.ixdalix.android.domain.order.hydrocleaning.optionvacuum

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
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.common.model.ItemResult

open class OptionVacuumActivity: BaseActivity() {

  lateinit var itemContainer: LinearLayout
  lateinit var serviceItem: ServiceItemExtra

  /**
   * Index-aligned with the counter rows and changed only by the picker listener or by the
   * extraItems prefill.
   */
  private val itemResult = mutableListOf<ItemResult>()
  @JvmField
  var extraItems: ItemExtraResult? = null

  override fun afterView() {
    hasToolbar()
    hasPrimaryBackButton()
    setPageTitle(getString(R.string.label_option_vacum))
    loadItem()
  }

  open fun save() {
    // Only rows with a quantity above zero are returned. For example, quantities 0, 2 and 1 send
    // back two items under selectOptionItem. If every quantity is zero, the activity stays open
    // and shows a snackbar instead.
    var selectedItem = itemResult.filter { it.qty > 0 }
    if (selectedItem.isNotEmpty()){
      setResult(Activity.RESULT_OK, Intent().apply {
        putParcelableArrayListExtra("selectOptionItem", ArrayList(selectedItem))
      })
      finish()
    }else{
      val container = findViewById<RelativeLayout>(R.id.container)
      Snackbar.make(container, "Please Select Service Item", Snackbar.LENGTH_SHORT).show()
    }
  }

  private fun loadItem(){
    serviceItem.data.forEachIndexed { index, item ->

      val itemResult = ItemResult(
        id = item.id,
        name = item.name,
        unit = item.unit,
        duration = item.service_duration
      )
      val inflater = LayoutInflater.from(this)
      // Inflated with no parent, so the row gets its layout params when it is added to
      // itemContainer at the end of the loop.
      val v = inflater.inflate(R.layout.view_counter_item, null)
      val count = v.findViewById<NumberPickerView>(R.id.number_picker)
      // The picker reports this index back through onItemClick, which ties it to the itemResult
      // entry at the same index.
      count.setPosition(index)
      val label = String.format("%s /%s", item.formatted_price, item.unit)
      count.setLabel(item.name, label)
      this.itemResult.add(index, itemResult)

      count.setListener(object : ItemClickListener {
        override fun onItemClick(pos: Int) {
          // Negative positions are skipped rather than used as list indexes.
          if (pos >= 0){
            this@OptionVacuumActivity.itemResult[pos].qty = count.getValue()
          }
        }
      })

      // Earlier selections are matched by id. If several extras share an id, the last one sets
      // both the stored qty and the picker value.
      if (null != extraItems) {
        extraItems!!.data.forEach {
          if (it!!.id == item.id) {
            this.itemResult[index].qty = it!!.qty
            count.setValue(it!!.qty)
          }
        }
      }

      itemContainer.addView(v)
    }
  }

}
