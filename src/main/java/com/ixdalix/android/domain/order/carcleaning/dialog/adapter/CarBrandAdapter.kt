/*
 * Shows car brands as a single-choice radio list in a RecyclerView. setData wraps each
 * CarBrandData in an unchecked CarBrandItem, clears the remembered selection and redraws. The
 * selection lives in each item's checked flag, and onBindViewHolder copies that flag to the radio
 * button. A tap on either the row or its radio button passes the row position to the listener,
 * which can then call checked to move the selection. setListener has to be called before any view
 * holder is created.
 */
package com.ixdalix.android.domain.order.carcleaning.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.order.carcleaning.model.brand.CarBrandItem
import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData

class CarBrandAdapter : RecyclerView.Adapter<CarBrandAdapter.CarBrandViewHolder>() {
    private lateinit var data: List<CarBrandItem>
    /**
     * Index of the item that is currently checked, or null when nothing is checked; checked uses
     * it to clear the earlier choice.
     */
    private var lastCheck: Int? = null
    private lateinit var clickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarBrandViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_new_car_brand_item, parent, false)
        // Throws if setListener has not run yet, because clickListener is lateinit.
        return CarBrandViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: CarBrandViewHolder, position: Int) {
        val item = data[position]
        holder.name.text = item.brand.name
        holder.radio.isChecked = item.checked
    }

    override fun getItemCount(): Int = data.size

    class CarBrandViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val name: FontTextView = itemView.findViewById(R.id.item_name)
        val radio: RadioButton = itemView.findViewById(R.id.radio)

        init {
            itemView.setOnClickListener {
                clickListener.onItemClick(adapterPosition)
            }
            radio.setOnClickListener {
                clickListener.onItemClick(adapterPosition)
            }
        }
    }

    fun setListener(listener: ItemClickListener) {
        this.clickListener = listener
    }

    /**
     * Records pos as the selection without calling notify, so the radio button only changes on the
     * next bind. An item that was checked before keeps its flag.
     */
    fun setSelected(pos: Int) {
        this.data[pos].checked = true
        this.lastCheck = pos
    }

    fun setData(data: List<CarBrandData>) {
        val newData = arrayListOf<CarBrandItem>()
        data.forEach {
            newData.add(CarBrandItem(it))
        }
        this.data = newData
        this.lastCheck = null
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): CarBrandItem {
        return data[pos]
    }

    fun checked(pos: Int) {
        // Tapping the current selection again does nothing, so it stays checked. For example, with
        // lastCheck 2, checked(5) clears item 2, stores 5 and flips item 5 to true.
        if (this.lastCheck == null || this.lastCheck != pos) {
            this.lastCheck?.let {
                this.data[it].checked = false
            }
            this.lastCheck = pos
            this.data[pos].checked = !this.data[pos].checked
            notifyDataSetChanged()
        }
    }
}
