/*
 * Shows vouchers that can be exchanged for points. Each Voucher becomes one row with its name,
 * image, point price and service name. The host assigns context, calls setListener before rows are
 * created, and supplies the rows with swapData. getItem maps a reported position back to its
 * Voucher. Tapping a row's exchange button passes that row's position and true to the
 * KuponListener.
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

open class PoinExchangeAdapter : RecyclerView.Adapter<PoinExchangeAdapter.PoinExchangeViewHolder>() {

    /**
     * swapData swaps this reference for the caller's list; the list itself is not copied.
     */
    private var data : MutableList<Voucher> = mutableListOf()
    lateinit var kuponListener: KuponListener
    lateinit var context: Context

    class PoinExchangeViewHolder(itemView : View, kuponListener: KuponListener) : RecyclerView.ViewHolder(itemView) {
        val exchange : FancyButton = itemView.findViewById(R.id.btn_exchange)
        val image : ImageView = itemView.findViewById(R.id.voucher_img)
        val title : FontTextView = itemView.findViewById(R.id.title)
        val poin : FontTextView = itemView.findViewById(R.id.poin)
        val expired : FontTextView = itemView.findViewById(R.id.expired)

        /**
         * The listener is captured when the holder is created, so calling setListener after rows
         * exist does not reach those rows.
         */
        init {
            exchange.setOnClickListener {
                // adapterPosition is read at tap time, so it gives the position of the item bound
                // at that moment.
                kuponListener.onClickItem(adapterPosition, true)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PoinExchangeViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.view_voucher_items, parent, false)
        return PoinExchangeViewHolder(layout, kuponListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PoinExchangeViewHolder, pos: Int) {
        val voucher = data[pos]
        holder.title.text = voucher.voucher_name
        // When voucher_img is null or empty, no request is made and the ImageView keeps whatever
        // it already shows.
        if (!voucher.voucher_img.isNullOrEmpty())
            Picasso.get().load(voucher.voucher_img).into(holder.image)
        // label_poin_value serves as a format template, and formatted_trade_poin is inserted into
        // it.
        holder.poin.text = String.format(context.getString(R.string.label_poin_value), voucher.formatted_trade_poin)
        // A null service_name leaves the expired text unchanged.
        if (voucher.service_name != null)
            holder.expired.text = voucher.service_name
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
