/*
 * Binds MyVoucherResponse items into view_voucher rows, showing the formatted amount as the
 * discount, the voucher name as the title and a Picasso image. Callers fill it with swapData. They
 * must call setListener before the list lays out any row, because each holder is built with the
 * listener. Detail button taps report the row's adapter position, which getItem maps back to its
 * voucher.
 */
package com.ixdalix.android.domain.account.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.account.MyVoucherResponse
import com.squareup.picasso.Picasso
import mehdi.sakout.fancybuttons.FancyButton

open class VoucherListAdapter : RecyclerView.Adapter<VoucherListAdapter.VoucherViewHolder>() {
    private var data: MutableList<MyVoucherResponse> = mutableListOf()
    /**
     * Needs setListener first, because onCreateViewHolder reads it when building each holder.
     */
    private lateinit var itemClickListener: ItemClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoucherListAdapter.VoucherViewHolder {

        var view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_voucher, parent, false)
        return VoucherViewHolder(view, itemClickListener)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: VoucherViewHolder, pos: Int) {
        val response = data[pos]
        // Both texts are set on every bind, so a recycled holder does not keep the previous
        // voucher's amount or name.
        holder.discount.text = response.formatted_amount
        holder.title.text = response.voucher_name
        // A null or empty URL skips the load, cancels any pending one and clears the ImageView.
        if (!response.voucher_img.isNullOrEmpty()) {
            Picasso.get().load(response.voucher_img).into(holder.image)
        } else {
            Picasso.get().cancelRequest(holder.image)
            holder.image.setImageDrawable(null)
        }
    }

    /*
    This class to defined some view onBind
     */
    public class VoucherViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val discount: FontTextView = itemView.findViewById(R.id.discount_val)
        val image: ImageView = itemView.findViewById(R.id.image_content)
        val detail: FancyButton = itemView.findViewById(R.id.detail_voucher)
        val title: FontTextView = itemView.findViewById(R.id.title)
        init {
            // adapterPosition is read at tap time; while a data change is not yet laid out it can
            // be -1 (RecyclerView.NO_POSITION), which getItem would throw on.
            detail.setOnClickListener { clickListener.onItemClick(adapterPosition) }
        }
    }

    /*
    This function to handle changing list data
     */
    public fun swapData(data: MutableList<MyVoucherResponse>) {
        this.data = data
        // Redraws every visible row, since no range of changes is given.
        notifyDataSetChanged()
    }

    /*
    This function to setup listener for button detail click
     */
    public fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }


    public fun getItem(pos: Int): MyVoucherResponse {
        // Throws IndexOutOfBoundsException for a position outside the current list.
        return data.get(pos)
    }
}
