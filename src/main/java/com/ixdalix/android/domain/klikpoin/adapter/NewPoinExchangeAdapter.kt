/*
 * Shows a list of vouchers that can be bought with points. Each Voucher becomes one row with an
 * image, the point price and the service name. The host assigns context, calls setListener before
 * rows are created, and supplies the rows through swapData. getItem lets the listener turn the
 * position it receives back into a Voucher. Tapping a row's detail button sends that row's
 * position and true to the KuponListener.
 */
package com.ixdalix.android.domain.klikpoin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.klikpoin.KuponListener
import com.ixdalix.android.service.rest.response.klikpoin.Voucher
import com.squareup.picasso.Picasso

import mehdi.sakout.fancybuttons.FancyButton

open class NewPoinExchangeAdapter : RecyclerView.Adapter<NewPoinExchangeAdapter.NewPoinExchangeViewHolder>() {
    /**
     * swapData assigns the caller's list to this field without copying it, so the adapter shows
     * that same list.
     */
    private var data : MutableList<Voucher> = mutableListOf()
    /**
     * Must be set before the first onCreateViewHolder, because each holder captures it when
     * created. Reading it earlier throws.
     */
    lateinit var kuponListener: KuponListener
    /**
     * Used in onBindViewHolder to build the point label, so it must be assigned before any row is
     * bound.
     */
    lateinit var context: Context

    class NewPoinExchangeViewHolder(itemView : View, clickListener: KuponListener) : RecyclerView.ViewHolder(itemView) {
        val voucherImg : ImageView = itemView.findViewById(R.id.voucher_img)
        val voucherPoin : FontTextView = itemView.findViewById(R.id.poin)
        val voucherDesc : FontTextView = itemView.findViewById(R.id.description)
        val detail : FancyButton = itemView.findViewById(R.id.btn_detail)

        init {
            detail.setOnClickListener {
                // adapterPosition is read when the click happens, so a recycled holder reports the
                // item it is showing now.
                clickListener.onClickItem(adapterPosition, true)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewPoinExchangeViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.view_new_poin_exchange, parent, false)
        return NewPoinExchangeViewHolder(layout, kuponListener)
    }

    override fun onBindViewHolder(holder: NewPoinExchangeViewHolder, position: Int) {
        val voucherItem = data[position]
        // A blank URL is turned into null, so only a non-blank address is passed to Picasso.
        Picasso.get().load(voucherItem.voucher_img?.takeIf { it.isNotBlank() }).into(holder.voucherImg)
        // getString fills the label_poin_value resource with formatted_trade_poin.
        holder.voucherPoin.text = String.format(context.getString(R.string.label_poin_value, voucherItem.formatted_trade_poin))
        holder.voucherDesc.text = voucherItem.service_name
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setListener(listener: KuponListener) {
        this.kuponListener = listener
    }

    fun getItem(pos : Int) : Voucher {
        return data[pos]
    }

    fun swapData(data : MutableList<Voucher>) {
        this.data = data
        notifyDataSetChanged()
    }
}
