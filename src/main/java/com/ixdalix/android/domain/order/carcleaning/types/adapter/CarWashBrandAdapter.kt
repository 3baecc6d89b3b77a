/*
 * Shows car brands as cards that can be selected one at a time. setData wraps each CarBrandData in
 * a CarBrandItem and redraws the list. onBindViewHolder colours each card and shows or hides its
 * tick from that item's checked flag. Each holder reports a tap to the shared listener as a
 * position, and checked or setSelected then update the flags, with lastCheck recording the brand
 * marked last. The context, the listener and the data must all be set before the list is first
 * laid out, or the lateinit fields throw.
 */
package com.ixdalix.android.domain.order.carcleaning.types.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.order.carcleaning.model.brand.CarBrandItem
import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData

open class CarWashBrandAdapter : RecyclerView.Adapter<CarWashBrandAdapter.CarWashBrandViewHolder>() {

    /**
     * Read in onBindViewHolder to resolve colours, so it must be assigned before the first bind.
     */
    lateinit var context : Context
    /**
     * Each holder captures this at creation, so setListener must be called before the first
     * onCreateViewHolder.
     */
    private lateinit var clickListener : ItemClickListener
    private lateinit var data : List<CarBrandItem>
    /**
     * Position of the brand marked last by checked or setSelected, or null until one is marked.
     */
    private var lastCheck : Int? = null

    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): CarWashBrandViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return CarWashBrandViewHolder(layoutInflater.inflate(R.layout.view_car_brand_item, parent, false), clickListener)
    }

    /**
     * Throws if setData has not run yet, because data is lateinit.
     */
    override fun getItemCount(): Int = data.size

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: CarWashBrandViewHolder, pos: Int) {
        val item = data[pos]
        holder.title.text = item.brand.name
        // Unchecked cards stay white, and checked ones turn light_white and show the tick. Both
        // branches set visibility, so a reused holder does not keep the previous row's tick.
        var color = ResourcesCompat.getColor(context.resources, R.color.white, null)
        if (item.checked){
            color = ResourcesCompat.getColor(context.resources, R.color.light_white, null)
            holder.checked.visibility = View.VISIBLE
        }else{
            holder.checked.visibility = View.INVISIBLE
        }
        holder.container.setCardBackgroundColor(color)
    }

    class CarWashBrandViewHolder(itemView : View,clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val title : FontTextView = itemView.findViewById(R.id.item_title)
        val checked : ImageView = itemView.findViewById(R.id.checked)
        val container : CardView = itemView.findViewById(R.id.container)

        init {
            // adapterPosition is read when the tap happens, so it gives the row's current place
            // rather than its place when it was bound.
            itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) }
        }
    }

    fun setListener(listener: ItemClickListener){
        clickListener = listener
    }

    fun setSelected(pos : Int){
        // Marks the item and records it without any notify call, so the card shows the mark only
        // on its next bind.
        data[pos].checked = true
        lastCheck = pos
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(data : List<CarBrandData>){
        val carBrandItems = mutableListOf<CarBrandItem>()
        data.forEach {
            carBrandItems.add(CarBrandItem(it))
        }
        // Replaces the whole list, and lastCheck is left as it was.
        this.data = carBrandItems
        notifyDataSetChanged()
    }

    fun getItem(pos : Int) : CarBrandItem = data[pos]

    // Unchecks the previously checked brand and toggles the one at pos
    fun checked(pos : Int){
        // For example, with lastCheck at 2 and pos 5, item 2 is cleared and redrawn, then item 5
        // is toggled on. Tapping 5 again changes nothing, so a chosen brand cannot be unchecked
        // this way.
        if (lastCheck == null || lastCheck!! != pos){
            lastCheck?.let {
                data[it].checked = false
                notifyItemChanged(it)
            }
            lastCheck = pos
            data[pos].checked = !data[pos].checked
            notifyItemChanged(pos)
        }
    }
}
