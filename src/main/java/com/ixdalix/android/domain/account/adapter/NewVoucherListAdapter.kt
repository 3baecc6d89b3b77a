/*
 * Feeds a RecyclerView with MyVoucherResponse rows from view_new_poin_exchange, each showing a
 * Picasso image, the formatted amount and the service name. swapData replaces the list and redraws
 * it. setListener must run before the first row is created, because onCreateViewHolder hands the
 * listener to every holder. A detail button tap reports the row's adapter position, and getItem
 * maps that position back to the item.
 */
package com.ixdalix.android.domain.account.adapter

import android.content.Context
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

open class NewVoucherListAdapter : RecyclerView.Adapter<NewVoucherListAdapter.NewVoucherViewHolder>() {
    private var data: MutableList<MyVoucherResponse> = mutableListOf()
    /**
     * Unset until setListener is called; onCreateViewHolder reads it, so creating a row before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: ItemClickListener
    lateinit var context: Context
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewVoucherListAdapter.NewVoucherViewHolder {
        var view: View = LayoutInflater.from(parent.context).inflate(R.layout.view_new_poin_exchange, parent, false)
        return NewVoucherViewHolder(view, itemClickListener)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: NewVoucherListAdapter.NewVoucherViewHolder, position: Int) {
        var response = data[position]
        if (response.voucher_img.isNullOrEmpty()) {
            // Holders are recycled, so cancelling and clearing stops a previous row's image or
            // pending load from landing in a row whose item has no URL.
            Picasso.get().cancelRequest(holder.voucherImg)
            holder.voucherImg.setImageDrawable(null)
        } else {
            Picasso.get().load(response.voucher_img).into(holder.voucherImg)
        }
        holder.voucherValue.text = response.formatted_amount
        holder.voucherDesc.text = response.service_name
    }

    /*
    This class to defined some view onBind
     */
    class NewVoucherViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val voucherImg: ImageView = itemView.findViewById(R.id.voucher_img)
        val voucherValue: FontTextView = itemView.findViewById(R.id.poin)
        val voucherDesc: FontTextView = itemView.findViewById(R.id.description)
        val detail: FancyButton = itemView.findViewById(R.id.btn_detail)

        init {
            // adapterPosition is read at tap time, so it follows the row's current place; while a
            // data change is pending it can be RecyclerView.NO_POSITION (-1).
            detail.setOnClickListener { clickListener.onItemClick(adapterPosition) }

        }
    }

    /*
    This function to handle changing list data
     */
    public fun swapData(data: MutableList<MyVoucherResponse> ) {
        // Keeps the caller's list object itself, so later edits to it reach the rows only after
        // another notify call.
        this.data = data
        notifyDataSetChanged()
    }

    /*
    This function to setup listener for button detail click
     */
    public fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    fun getItem(pos: Int): MyVoucherResponse {
        // Positions outside 0 until the list size, -1 included, throw IndexOutOfBoundsException.
        return this.data[pos]
    }
}
