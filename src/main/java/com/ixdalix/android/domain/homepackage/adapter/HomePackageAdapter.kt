/*
 * Shows package orders in a RecyclerView, choosing a one-column or a grid row layout from the span
 * count of the GridLayoutManager handed in through setManager. setListener must be called before
 * the first row is created, and context must be set before the first row is bound, because both
 * are lateinit. swapData replaces the whole list and rebinds every row. Binding fills the text and
 * image views and then adds one inflated box per service code into the row's services container.
 */
package com.ixdalix.android.domain.homepackage.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import com.squareup.picasso.Picasso

open class HomePackageAdapter : RecyclerView.Adapter<HomePackageAdapter.HomePackageViewHolder>() {
    private var items: MutableList<PackageOrderResponse> = mutableListOf()
    private lateinit var clickListener: ItemClickListener
    private var layoutManager: GridLayoutManager? = null
    lateinit var context: Context

    enum class ViewType {
        LINEAR,
        GRID
    }

    /**
     * Returns LINEAR only when a manager has been set and its span count is 1. A span count of 2,
     * or no manager at all, gives GRID.
     */
    override fun getItemViewType(position: Int): Int {
        return if (layoutManager != null) {
            val spanCount = layoutManager!!.spanCount
            if (spanCount == 1) {
                ViewType.LINEAR.ordinal
            } else {
                ViewType.GRID.ordinal
            }
        } else {
            ViewType.GRID.ordinal
        }
    }

    /**
     * Both branches hand clickListener to the holder, so reading it here throws if setListener has
     * not run yet.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomePackageViewHolder {
        val holder: HomePackageViewHolder
        if (viewType == ViewType.LINEAR.ordinal) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_home_package_linear, parent, false)
            holder = HomePackageViewHolder(view, clickListener)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_home_package_grid, parent, false)
            holder = HomePackageViewHolder(view, clickListener)
        }

        return holder
    }

    override fun onBindViewHolder(holder: HomePackageViewHolder, position: Int) {
        val item = items[position]
        holder.packageName.text = item.name
        holder.packageDesc.text = item.description
        holder.packagePrice.text = item.formatted_price
        Picasso.get().load(item.package_image).into(holder.packageImage)

        // Holders are recycled, so boxes left from an earlier item are cleared first. Without
        // this, service boxes would pile up each time a row is rebound.
        holder.packageServices.removeAllViews()

        for (serviceCode in item.service_type_codes) {
            // Uses the adapter's own context field rather than the parent's, and inflates each box
            // without a parent before adding it to the row.
            val service = LayoutInflater.from(context).inflate(R.layout.view_service_green_box, null)
            val serviceName: FontTextView = service.findViewById(R.id.service_type_code)
            serviceName.text = serviceCode
            holder.packageServices.addView(service)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setListener(listener: ItemClickListener) {
        this.clickListener = listener
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later changes the caller makes
     * to that list show up on the next bind.
     */
    fun swapData(items: MutableList<PackageOrderResponse>) {
        this.items = items
        notifyDataSetChanged()
    }

    /**
     * Reads straight from the list, so a position outside 0 until getItemCount() throws.
     */
    fun getItem(pos: Int): PackageOrderResponse {
        return items[pos]
    }

    /**
     * Read on every getItemViewType call, so it decides which row layout onCreateViewHolder
     * inflates.
     */
    fun setManager(manager: GridLayoutManager) {
        this.layoutManager = manager
    }

    class HomePackageViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val packageImage: ImageView = itemView.findViewById(R.id.package_image)
        val packageName: FontTextView = itemView.findViewById(R.id.package_name)
        val packageDesc: FontTextView = itemView.findViewById(R.id.package_description)
        val packagePrice: FontTextView = itemView.findViewById(R.id.package_price)
        val packageServices: LinearLayout = itemView.findViewById(R.id.package_services)

        init {
            // Passes the holder's current position at click time, which can be NO_POSITION when
            // the holder is no longer bound to an item.
            itemView.setOnClickListener {
                clickListener.onItemClick(bindingAdapterPosition)
            }
        }
    }
}
