/*
 * Lists services by name and description, with a divider under every row except the last.
 * setListener has to be called before the first row is created, as each new holder receives the
 * lateinit listener; swapData then replaces the list and redraws all rows. A tap reports the row's
 * adapter position, and the caller reads the matching service through getItem.
 */
package com.ixdalix.android.domain.order.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

class ServiceItemAdapter :
    RecyclerView.Adapter<ServiceItemAdapter.ServiceItemViewHolder>() {

    private var data = mutableListOf<ServiceItemResponse>()
    private lateinit var clickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceItemViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_service_item_dialog, parent, false)
        return ServiceItemViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(
        holder: ServiceItemViewHolder,
        position: Int
    ) {
        val response = data[position]
        holder.serviceName.text = response.name
        holder.serviceDesc.text = response.description
        // Reset first since holders are reused; for two services only position 1 hides its
        // divider, and INVISIBLE keeps its space.
        holder.divider.visibility = View.VISIBLE
        if (data.size - 1 == position) {
            holder.divider.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int = data.size

    fun swapData(data: MutableList<ServiceItemResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): ServiceItemResponse? {
        return data[pos]
    }

    fun setListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Binds the click handler once when the holder is built, so every later bind of this holder
     * reports through the same listener.
     */
    class ServiceItemViewHolder(itemView: View, clickListener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val serviceName: FontTextView = itemView.findViewById(R.id.service_name)
        val serviceDesc: FontTextView = itemView.findViewById(R.id.description)
        val divider: ImageView = itemView.findViewById(R.id.divider)

        init {
            itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) }
        }
    }

}
