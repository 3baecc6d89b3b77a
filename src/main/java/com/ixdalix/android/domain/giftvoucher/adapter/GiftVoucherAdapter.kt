/*
 * Binds gift voucher rows: name, image, final price, and, when discounted, a struck-through
 * original price with the percentage. It is a singleton bean, so one instance, with its items and
 * listener, is shared by every screen that injects it. setListener must be called before the first
 * row holder is created, because each holder captures the listener at that moment. swapData
 * replaces the whole list and redraws every row, and getItem maps a clicked position back to its
 * voucher.
 */
package com.ixdalix.android.domain.giftvoucher.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse
import com.squareup.picasso.Picasso
import mehdi.sakout.fancybuttons.FancyButton
import org.androidannotations.annotations.EBean

@EBean(scope = EBean.Scope.Singleton)
open class GiftVoucherAdapter : RecyclerView.Adapter<GiftVoucherAdapter.GiftVoucherViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until swapData is called.
     */
    private var items: List<GiftVoucherResponse> = ArrayList()
    /**
     * lateinit: creating a row holder before setListener would throw.
     */
    private lateinit var itemClickListener: ItemClickListener


    /**
     * Looks up every row view once at creation, so binding only sets values.
     */
    class GiftVoucherViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {

        val promoImage: ImageView =  itemView.findViewById(R.id.promo_img)
        val promoName: FontTextView =  itemView.findViewById(R.id.promo_name)
        val kuponPrice: FontTextView =  itemView.findViewById(R.id.voucher_price)
        val kuponStrikePrice: FontTextView =  itemView.findViewById(R.id.strike_price)
        val kuponDiscount: FontTextView =  itemView.findViewById(R.id.discount_value)
        val detail: FancyButton =  itemView.findViewById(R.id.btn_detail)

        init {
            // Adds the strike-through flag on top of the view's existing paint flags, once per
            // holder, since recycled holders keep it.
            kuponStrikePrice.paintFlags = kuponStrikePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            detail.setOnClickListener {
                // The position is read when the tap happens, so it matches the row's current place
                // after rebinding or reordering.
                clickListener.onItemClick(this.adapterPosition)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftVoucherViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_kupon, parent, false)

        return GiftVoucherViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: GiftVoucherViewHolder, position: Int) {
        val item = items[position]
        holder.promoName.text = item.voucher_name

        Picasso.get().load(item.voucher_img).into(holder.promoImage)

        holder.kuponPrice.text = item.formatted_voucher_final_price
        // For example, a discount percent of 20 shows both the original and discount texts, while
        // 0 hides them.
        if (item.voucher_discount_percent > 0) {
            holder.kuponStrikePrice.text = item.formatted_voucher_price
            holder.kuponDiscount.text = item.formatted_voucher_discount_percent

            holder.kuponStrikePrice.visibility = View.VISIBLE
            holder.kuponDiscount.visibility = View.VISIBLE
        } else {
            // Recycled holders may still show a previous row's discount, so both views must be
            // hidden again here.
            holder.kuponStrikePrice.visibility = View.GONE
            holder.kuponDiscount.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun swapData(data: List<GiftVoucherResponse>) {
        // Keeps the given list as is, so later changes made by the caller would show on the next
        // rebind.
        items = data
        // Redraws all rows, without item-level change detection.
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): GiftVoucherResponse {
        return items[pos]
    }

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

}
