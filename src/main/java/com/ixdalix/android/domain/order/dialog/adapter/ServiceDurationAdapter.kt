/*
 * Lists price options for a service, each row showing its title and price text with a divider
 * beneath every row but the last. The lateinit listener must be set with setListener before rows
 * are created, because onCreateViewHolder passes it into each holder; swap then supplies the
 * options and redraws everything. Row taps report the adapter position, which the caller resolves
 * through getItem.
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
import com.ixdalix.android.service.rest.response.order.PriceDuration

class ServiceDurationAdapter() : RecyclerView.Adapter<ServiceDurationAdapter.ServiceDurationViewHolder>() {

    private var data = mutableListOf<PriceDuration>()
    private lateinit var itemClickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceDurationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_service_duration_item_dialog, parent, false)
        return ServiceDurationViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(
        holder: ServiceDurationViewHolder,
        position: Int
    ) {
        val priceDuration = data[position]
        holder.duration.text = priceDuration.title
        holder.price.text = priceDuration.price_string
        // The divider is reset to visible first because a recycled holder may come from the former
        // last row; with four options only position 3 hides it.
        holder.divider.visibility = View.VISIBLE
        if (data.size - 1 == position) {
            holder.divider.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int = data.size

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Keeps the caller's list itself rather than a copy and redraws every row.
     */
    fun swap(data: MutableList<PriceDuration>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): PriceDuration? {
        return data[pos]
    }

    /**
     * The click handler is bound once here with the listener given at creation, and reports
     * whatever position the holder is bound to when tapped.
     */
    class ServiceDurationViewHolder(itemView: View, clickListener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val duration: FontTextView = itemView.findViewById(R.id.duration)
        val price: FontTextView = itemView.findViewById(R.id.price)
        val divider: ImageView = itemView.findViewById(R.id.divider)

        init {
            itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) }
        }
    }

}
