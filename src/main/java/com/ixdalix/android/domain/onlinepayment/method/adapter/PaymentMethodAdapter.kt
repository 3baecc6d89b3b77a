/*
 * Shows a list of payment methods in a RecyclerView, each row with a name, a logo loaded by
 * Picasso and a divider. The caller supplies rows through swapData and a click listener through
 * setListener. The listener must be set before the first row view is created, because
 * onCreateViewHolder hands it to each holder. A tap reports the row's adapter position, and the
 * caller can map that position back to a response with getItem.
 */
package com.ixdalix.android.domain.onlinepayment.method.adapter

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

open class PaymentMethodAdapter : RecyclerView.Adapter<PaymentMethodAdapter.PaymentMethodViewHolder>() {

    private lateinit var listener: ItemClickListener

    private var itemList: MutableList<PaymentGenericResponse> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): PaymentMethodViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_payment_method, parent, false)
        return PaymentMethodViewHolder(view, listener)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, pos: Int) {
        val response = itemList[pos]
        holder.tittle.text = response.payment_method_name
        Picasso.get().load(response.payment_logo).into(holder.icon)
        // Rows are recycled, so the divider is made visible again first and only the last row
        // hides it. For example, with 3 items only pos 2 has no divider.
        holder.divider.visibility = View.VISIBLE
        if (pos == itemList.size - 1) {
            holder.divider.visibility = View.GONE
        }
    }

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    fun swapData(itemList: MutableList<PaymentGenericResponse>) {
        // Keeps the given list itself rather than a copy, then redraws every row.
        this.itemList = itemList
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): PaymentGenericResponse {
        return itemList[pos]
    }


    class PaymentMethodViewHolder(itemView: View, listener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val tittle: FontTextView = itemView.findViewById(R.id.title)
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val divider: ImageView = itemView.findViewById(R.id.divider)

        init {
            itemView.setOnClickListener {
                listener.onItemClick(adapterPosition)
            }
        }
    }
}
