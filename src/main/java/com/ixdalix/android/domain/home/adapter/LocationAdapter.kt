/*
 * Shows service regions in a RecyclerView, one row per region with its name and its
 * services_available text, and a divider under every row except the last. The lateinit listener
 * must be set with setListener before the first row is created, because each new holder receives
 * it. swap supplies the regions. A click reports the row position, and the caller turns it into a
 * region with getItem.
 */
package com.ixdalix.android.domain.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.service.ServiceRegionResponse

class LocationAdapter : RecyclerView.Adapter<LocationAdapter.LocationViewHolder>() {
    private lateinit var itemClickListener: ItemClickListener
    /**
     * Starts empty, so getItemCount returns 0 until swap is called.
     */
    private var data : List<ServiceRegionResponse> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_location_item_dialog, parent, false)
        return LocationViewHolder(view, itemClickListener)
        
    }

    override fun onBindViewHolder(holder: LocationViewHolder, position: Int) {
        val response = data[position]
        holder.name.text = response.name
        holder.count.text = response.services_available
        // Reset on every bind because holders are recycled; a holder that last showed the final
        // row would otherwise keep its divider hidden.
        holder.divider.visibility = View.VISIBLE
        // With 4 regions only position 3 hides its divider; INVISIBLE keeps that row the same
        // height as the rest.
        if (data.size - 1 == position) {
            holder.divider.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    class LocationViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val name: FontTextView = itemView.findViewById(R.id.name)
        val count: FontTextView = itemView.findViewById(R.id.count)
        val divider: ImageView = itemView.findViewById(R.id.divider)
        init {
            // adapterPosition is read at click time; it is NO_POSITION (-1) while the row has no
            // current position.
            itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) }

        }
    }

    /**
     * Replaces the regions and rebinds every row.
     */
    fun swap(data: List<ServiceRegionResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): ServiceRegionResponse {
        return data[pos]
    }
}
