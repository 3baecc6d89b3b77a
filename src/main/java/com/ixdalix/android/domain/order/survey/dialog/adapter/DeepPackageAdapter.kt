/*
 * Binds a list of deep-service package items to RecyclerView rows. Each row shows a name, an image
 * loaded with Picasso, a price, an optional struck-through gimmick price and a divider that is
 * hidden on the last row. The view holder sends taps to the ItemClickListener as a position, and
 * the caller can turn that position back into an item with getItem. The adapter reads data on
 * every bind, so any change to data needs a matching notify call before the rows show it.
 */
package com.ixdalix.android.domain.order.survey.dialog.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.service.DeepServiceItemResponse
import com.squareup.picasso.Picasso

class DeepPackageAdapter(var data: List<DeepServiceItemResponse>, var itemClickListener: ItemClickListener)
    : RecyclerView.Adapter<DeepPackageAdapter.DeepPackageViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeepPackageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_deep_package, parent, false)
        return DeepPackageViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: DeepPackageViewHolder, position: Int) {
        val item = data[position]
        
        holder.packageName.text = item.name
        Picasso.get().load(item.package_image).into(holder.packageImage)
        holder.price.text = item.formatted_price
        
        // Recycled holders keep the visibility from their last bind, so both branches must set it.
        // GONE removes the gimmick price from the layout when there is none.
        if (item.formatted_gimmick_price != null) {
            holder.gimmick.text = item.formatted_gimmick_price
            holder.gimmick.visibility = View.VISIBLE
        } else {
            holder.gimmick.visibility = View.GONE
        }

        // The last item has no divider below it
        if(data.size - 1 == position)
            // INVISIBLE keeps the row the same height as the others. With 3 items, only position 2
            // hides its divider.
            holder.divider.visibility = View.INVISIBLE
        else
            holder.divider.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun getItem(pos: Int): DeepServiceItemResponse {
        return data[pos]
    }

    /**
     * The click listener and the strike-through flag are set once here, when the holder is
     * created, and stay in place each time the holder is reused.
     */
    class DeepPackageViewHolder(itemView: View, itemClickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {

        var packageName: FontTextView = itemView.findViewById(R.id.package_name)
        var packageImage: ImageView = itemView.findViewById(R.id.image)
        var price: FontTextView = itemView.findViewById(R.id.price)
        var gimmick: FontTextView = itemView.findViewById(R.id.gimmick_price)
        val divider: ImageView = itemView.findViewById(R.id.divider)

        init {
            itemView.setOnClickListener {
                // The position is read when the tap happens, not when the row is bound, so it
                // follows any later moves in the adapter.
                itemClickListener.onItemClick(bindingAdapterPosition)
            }

            // OR adds the strike-through flag and keeps the paint flags the view already has.
            gimmick.paintFlags = gimmick.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }
}
