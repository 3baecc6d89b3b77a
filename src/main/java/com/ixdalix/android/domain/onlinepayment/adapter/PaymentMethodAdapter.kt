/*
 * Shows one payment method per RecyclerView row, with its logo loaded by Picasso, its name, and a
 * divider under every row but the last. setListener must be called before rows are created,
 * because each view holder captures the listener when it is built and reports taps by adapter
 * position. getItem then maps that position back to its PaymentGenericResponse. swapData replaces
 * the list that counting and binding read.
 */
package com.ixdalix.android.domain.onlinepayment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse
import com.squareup.picasso.Picasso

class PaymentMethodAdapter : RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder>() {

    private var dataList = listOf<PaymentGenericResponse>()
    private lateinit var clickListener: ItemClickListener

    class PaymentMethodViewHolder(itemView: View, listener: ItemClickListener):
            RecyclerView.ViewHolder(itemView) {
        val paymentImage: ImageView = itemView.findViewById(R.id.payment_icon)
        val paymentName: FontTextView = itemView.findViewById(R.id.payment_name)
        val divider: ImageView = itemView.findViewById(R.id.divider)

        init {
            itemView.setOnClickListener {
                // adapterPosition is RecyclerView.NO_POSITION (-1) while the holder is not bound
                // to an item.
                listener.onItemClick(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            PaymentMethodViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_new_payment_method, parent, false)
        return PaymentMethodViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        val item = dataList[position]
        Picasso.get().load(item.payment_logo).into(holder.paymentImage)
        holder.paymentName.text = item.payment_method_name
        // Reset on every bind because holders are recycled: a holder that last showed the final
        // row would otherwise keep its divider hidden. With three items, only position 2 hides it.
        holder.divider.visibility = View.VISIBLE
        if (position == dataList.size - 1) {
            holder.divider.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The new list is kept by reference and read by every later count and bind.
     */
    fun swapData(list: List<PaymentGenericResponse>) {
        dataList = list
    }

    fun setListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    fun getItem(pos: Int): PaymentGenericResponse {
        return dataList[pos]
    }
}
