/*
 * Binds products to grid cells and asks its load listener for more as binding nears the end of the
 * list. setListener must run before the first holder is created, because both listeners are
 * lateinit and are used in onCreateViewHolder and onBindViewHolder. swapData replaces the list
 * with a first page and addData appends a later page, and each then refreshes the whole list.
 */
package com.ixdalix.android.domain.klikhome.adapter

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.service.rest.response.product.ProductResponse
import com.squareup.picasso.Picasso
import org.androidannotations.annotations.EBean

@EBean
open class KlikHomeAdapter : RecyclerView.Adapter<KlikHomeViewHolder>() {
    private lateinit var clickListener: ItemClickListener
    private lateinit var loadListener: DataLoadListener
    private var data: MutableList<ProductResponse> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KlikHomeViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_item_klikhome, parent, false)
        return KlikHomeViewHolder(itemView, clickListener)
    }

    override fun onBindViewHolder(holder: KlikHomeViewHolder, position: Int) {
        val response = data[position]
        holder.productName.text = response.product_name
        // The strike-through is set on every bind because the normal price is only visible beside
        // a discounted price; the or keeps the view's other paint flags.
        holder.normalPrice.paintFlags = holder.normalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.normalPrice.text = response.formatted_normal_price
        holder.productPrice.text = response.formatted_price
        // Each branch sets visibility and colour both ways, because a recycled holder keeps
        // whatever the previous product set.
        if (response.product_discount > 0) {
            holder.normalPrice.visibility = View.VISIBLE
            holder.productPrice.setTextColor(Color.RED)
            holder.discountContainer.visibility = View.VISIBLE
            holder.discountValue.text = String.format("%s OFF",
                    response.formatted_product_discount)

        } else {
            holder.normalPrice.visibility = View.GONE
            holder.productPrice.setTextColor(Color.BLACK)
            holder.discountContainer.visibility = View.GONE
        }
        Picasso.get()
                .load(response.product_image_shown)
                .into(holder.itemImage)

        // ask for the next page when the second-to-last item is bound
        if(position == data.size - 2){
            loadListener.onLoadData()
        }
    }

    override fun getItemCount() = data.size

    fun setListener(clickListener: ItemClickListener,
                     loadListener: DataLoadListener){
        this.clickListener = clickListener
        this.loadListener = loadListener
    }

    fun getItem(position: Int) = data[position]

    fun swapData(data: List<ProductResponse>){
        // Copies into a new mutable list, so later addData calls can append without touching the
        // caller's list.
        this.data = data.toMutableList()
        notifyDataSetChanged()
    }

    fun addData(data: List<ProductResponse>){
        this.data.addAll(data)
        notifyDataSetChanged()
    }

}
