/*
 * Shows a list of promo vouchers in a RecyclerView, one row per voucher with its name, validity
 * period and image. The whole list is replaced through swap, and getItem lets a caller turn a
 * clicked position back into its voucher. setListener must be called before the first row is
 * created, because onCreateViewHolder hands the lateinit listener to each new holder and reading
 * it unset throws. A tap on a row's detail button reports that holder's position to the listener.
 */
package com.ixdalix.android.domain.promo.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse
import com.squareup.picasso.Picasso

import mehdi.sakout.fancybuttons.FancyButton

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class NewPromoListAdapter : RecyclerView.Adapter<NewPromoListAdapter.NewPromoViewHolder>() {
    private var data: List<PromoVoucherResponse> = ArrayList()
    /**
     * Each holder captures this value when it is built, so a later setListener call does not reach
     * holders that already exist.
     */
    lateinit private var itemClickListener: ItemClickListener

    class NewPromoViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val promoImage: ImageView = itemView.findViewById(R.id.promo_img)
        val promoName: FontTextView = itemView.findViewById(R.id.promo_name)
        val promoPeriod: FontTextView = itemView.findViewById(R.id.promo_period)
        val detail: FancyButton = itemView.findViewById(R.id.btn_detail)

        init {

            detail.setOnClickListener {
                // adapterPosition is read when the tap happens, so a recycled holder reports the
                // row it shows now rather than the row it was built for.
                clickListener.onItemClick(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewPromoViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_new_promo, parent, false)
        return NewPromoViewHolder(itemView, itemClickListener)
    }

    override fun onBindViewHolder(holder: NewPromoViewHolder, position: Int) {
        val promo = data[position]
        holder.promoName.text = promo.voucher_name

        // Both timestamps must match this pattern exactly, or parse throws and the bind fails.
        val p = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val d1 = DateTime.parse(promo.valid_from, p)
        val d2 = DateTime.parse(promo.valid_until, p)

        // The start shows only day and short month, and the end adds the year, giving text shaped
        // like "dd MMM - dd MMM yyyy".
        holder.promoPeriod.text = String.format("%s - %s",
                d1.toString("dd MMM"),
                d2.toString("dd MMM yyyy"))

        // With no image URL, any pending load is cancelled and the ImageView is cleared.
        if (promo.voucher_img != null && promo.voucher_img.isNotEmpty()) {
            Picasso.get().load(promo.voucher_img).into(holder.promoImage)
        } else {
            Picasso.get().cancelRequest(holder.promoImage)
            holder.promoImage.setImageDrawable(null)
        }

    }

    override fun getItemCount(): Int = data.size


    /**
     * Keeps the given list itself rather than a copy, and redraws every row with no diff.
     */
    fun swap(data: List<PromoVoucherResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Positions outside the current list, such as -1, throw IndexOutOfBoundsException.
     */
    fun getItem(pos: Int): PromoVoucherResponse {
        return data[pos]
    }
}
