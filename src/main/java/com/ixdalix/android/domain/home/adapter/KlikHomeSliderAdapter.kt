/*
 * Shows products as slider items with a name, a price and an image. The struck-through normal
 * price and the discount badge appear only when the product has a discount. setListener must run
 * before the first holder is created, because the lateinit listener is passed into each
 * KlikHomeViewHolder. swapData supplies the products, and getItem maps a clicked position back to
 * its ProductResponse.
 */
package com.ixdalix.android.domain.home.adapter

import android.graphics.Color
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.klikhome.adapter.KlikHomeViewHolder
import com.ixdalix.android.service.rest.response.product.ProductResponse
import com.squareup.picasso.Picasso

open class KlikHomeSliderAdapter : RecyclerView.Adapter<KlikHomeViewHolder>() {
    private lateinit var clickListener : ItemClickListener
    /**
     * Starts empty, so nothing is shown until swapData is called.
     */
    private var data : List<ProductResponse> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KlikHomeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_slider_klikhome, parent, false)
        return KlikHomeViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: KlikHomeViewHolder, position: Int) {
        val response = data[position]
        holder.productName.text = response.product_name
        // The strike-through flag is added with or, which keeps the other paint flags; setting it
        // again on a recycled holder changes nothing.
        holder.normalPrice.paintFlags = holder.normalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.normalPrice.text = response.formatted_normal_price
        holder.productPrice.text = response.formatted_price

        // A discount of 0.0 or less takes the else branch. For example, 0.0 hides the normal price
        // and the badge and shows the price in black, while 15.0 shows both and turns the price
        // red.
        if (response.product_discount > 0.0) {
            holder.normalPrice.visibility = View.VISIBLE
            holder.productPrice.setTextColor(Color.RED)
            holder.discountContainer.visibility = View.VISIBLE
            // The badge shows the formatted discount followed by " OFF"; a formatted discount of
            // "15%" becomes "15% OFF".
            holder.discountValue.text = String.format("%s OFF", response.formatted_product_discount)
        } else {
            // Every view changed in the discount branch is reset here, because a recycled holder
            // may still show a previous product's discount.
            holder.normalPrice.visibility = View.GONE
            holder.productPrice.setTextColor(Color.BLACK)
            holder.discountContainer.visibility = View.GONE
        }

        Picasso.get().load(response.product_image_shown).into(holder.itemImage)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    fun getItem(position: Int): ProductResponse {
        return data[position]
    }

    /**
     * Replaces the products and rebinds every item.
     */
    fun swapData(data: List<ProductResponse>) {
        this.data = data
        notifyDataSetChanged()
    }
}
