/*
 * Shows promos as images only, loading each voucher image URL into the row's ImageView with
 * Picasso. The caller must call setListener before the RecyclerView creates its first row, because
 * onCreateViewHolder hands the lateinit listener to each new holder; swap then supplies the list.
 * A tap on a row reports its adapter position, which the listener can turn back into a promo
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
import com.ixdalix.android.service.rest.response.promo.AvailablePromo
import com.squareup.picasso.Picasso

class OrderPromoAdapter() :
    RecyclerView.Adapter<OrderPromoAdapter.OrderPromoViewHolder>() {

    /**
     * Holds the list passed to swap by reference, so the caller's later edits to that list show up
     * here after the next notify.
     */
    private var data = mutableListOf<AvailablePromo>()
    private lateinit var clickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderPromoViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_order_promo_item, parent, false)
        return OrderPromoViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(
        holder: OrderPromoViewHolder,
        position: Int
    ) {
        val promo = data[position]
        Picasso.get().load(promo.voucher_img).into(holder.promoImage)
    }

    override fun getItemCount(): Int = data.size

    fun swap(data: MutableList<AvailablePromo>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): AvailablePromo {
        return data[pos]
    }

    fun setListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Each holder keeps the listener it was built with, so calling setListener again only affects
     * rows created afterwards.
     */
    class OrderPromoViewHolder(itemView: View, clickListener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val promoImage: ImageView = itemView.findViewById(R.id.promo_image)

        init {
            itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) }
        }
    }

}
