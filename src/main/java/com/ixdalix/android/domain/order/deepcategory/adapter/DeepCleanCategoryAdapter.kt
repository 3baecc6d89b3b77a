/*
 * Displays a list of DeepCategoryResponse items as image rows in a RecyclerView, loading each
 * row's category_image with Picasso, and reports taps to an ItemClickListener as the row's adapter
 * position. setListener has to be called before the first row is created, because the listener is
 * handed to each view holder when it is built. swapData replaces the whole list and redraws every
 * row.
 */
package com.ixdalix.android.domain.order.deepcategory.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.service.rest.response.service.DeepCategoryResponse
import com.squareup.picasso.Picasso

open class DeepCleanCategoryAdapter : RecyclerView.Adapter<DeepCleanCategoryAdapter.DeepCleanViewHolder>() {

    private var data: List<DeepCategoryResponse> = emptyList()
    /**
     * Must be set through setListener before RecyclerView creates any holder, or
     * onCreateViewHolder throws when reading it.
     */
    private lateinit var itemClickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeepCleanViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_item_deep_category, parent, false)
        return DeepCleanViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: DeepCleanViewHolder, position: Int) {
        val item = data[position]
        Picasso.get().load(item.category_image).into(holder.image)
    }

    override fun getItemCount(): Int = data.size

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun swapData(data: List<DeepCategoryResponse>) {
        this.data = data
        // The list is swapped as a whole with no diff, so every visible row is rebound.
        notifyDataSetChanged()
    }

    fun getItem(position: Int): DeepCategoryResponse {
        return data[position]
    }

    class DeepCleanViewHolder(itemView: View, itemClickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {

        val image: ImageView = itemView.findViewById(R.id.image)

        init {
            itemView.run {
                setOnClickListener {
                    // Reads the position at click time, so later inserts or moves are reflected;
                    // callers can pass it straight to getItem.
                    itemClickListener.onItemClick(bindingAdapterPosition)
                }
            }
        }
    }
}
