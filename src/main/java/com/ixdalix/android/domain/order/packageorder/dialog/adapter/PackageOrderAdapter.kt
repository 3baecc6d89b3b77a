/*
 * Binds a list of package options to RecyclerView rows and forwards row taps, as positions, to an
 * ItemClickListener. Each row shows the name with its formatted price, and a description. swapData
 * replaces the whole list and redraws it. getItem maps a tapped position back to its entry.
 * setListener must run before the first rows are created.
 */
package com.ixdalix.android.domain.order.packageorder.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse

class PackageOrderAdapter : RecyclerView.Adapter<PackageOrderAdapter.PackageOrderViewHolder>() {

    private var data: List<PackageOrderResponse> = arrayListOf()
    private lateinit var clickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PackageOrderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_service_item_dialog, parent, false)
        // clickListener is lateinit, so creating a holder before setListener has been called
        // throws.
        return PackageOrderViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: PackageOrderViewHolder, position: Int) {
        val item = data[position]
        // For example, name "Basic" and formatted_price "10.00" give "Basic (10.00)".
        holder.serviceName.text = String.format("%s (%s)", item.name, item.formatted_price)
        holder.serviceDesc.text = item.description

        // Reset first because a recycled holder may still carry INVISIBLE from an earlier last
        // row.
        holder.divider.visibility = View.VISIBLE
        // Only the final row hides its divider; with three items, position 2 does.
        if (data.size - 1 == position) {
            holder.divider.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun swapData(data: List<PackageOrderResponse>) {
        // The list is kept by reference, not copied, and every row is redrawn.
        this.data = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): PackageOrderResponse {
        return data[pos]
    }

    fun setListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    class PackageOrderViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {

        val serviceName: FontTextView = itemView.findViewById(R.id.service_name)
        val serviceDesc: FontTextView = itemView.findViewById(R.id.description)
        val divider: ImageView = itemView.findViewById(R.id.divider)


        init {
            // adapterPosition is read at tap time, so it matches the holder's current binding.
            itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) }
        }
    }
}
