/*
 * Shows promo vouchers in a RecyclerView using the view_promo row layout, with a title, an image,
 * a validity period and a detail button per voucher. Callers replace the list through swap and
 * look up a tapped voucher with getItem. setListener has to run before RecyclerView creates its
 * first row, since each holder receives the lateinit listener in onCreateViewHolder and an unset
 * one throws there.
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

open class PromoListAdapter : RecyclerView.Adapter<PromoListAdapter.PromoViewHolder>() {
    private var data: List<PromoVoucherResponse> = ArrayList()
    /**
     * Captured by each holder at creation, so setting a new listener later leaves existing rows
     * calling the old one.
     */
    lateinit private var itemClickListener: ItemClickListener

    class PromoViewHolder(itemView: View, itemClickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val title: FontTextView = itemView.findViewById(R.id.title)
        val image: ImageView = itemView.findViewById(R.id.image_content)
        val period: FontTextView = itemView.findViewById(R.id.promo_period)
        val detail: FancyButton = itemView.findViewById(R.id.detail)

        init {
            detail.setOnClickListener {
                // The position is taken at tap time, so it follows the holder as it is recycled
                // onto other rows.
                itemClickListener.onItemClick(adapterPosition)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.view_promo, parent, false)
        return PromoViewHolder(itemView, itemClickListener)
    }

    override fun getItemCount(): Int = data.size


    override fun onBindViewHolder(holder: PromoViewHolder, position: Int) {
        val promo = data[position]
        // A null or empty URL skips loading and clears the view's current image.
        if (promo.voucher_img != null && promo.voucher_img.isNotEmpty()) {
            Picasso.get().load(promo.voucher_img).into(holder.image)
        } else {
            Picasso.get().cancelRequest(holder.image)
            holder.image.setImageDrawable(null)
        }
        holder.title.text = promo.voucher_name
        // valid_from and valid_until must be in exactly this form, because parse throws on
        // anything else and the row cannot bind.
        val p = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val d1 = DateTime.parse(promo.valid_from, p)
        val d2 = DateTime.parse(promo.valid_until, p)
        // The year appears only on the end date, so the shown range reads like "dd MMM - dd MMM
        // yyyy".
        holder.period.text = String.format("%s - %s",
                d1.toString("dd MMM"),
                d2.toString("dd MMM yyyy"))
    }

    /**
     * The passed list is stored as is, not copied, and every row is rebound.
     */
    fun swap(data: List<PromoVoucherResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    fun getItem(pos: Int): PromoVoucherResponse {
        return data[pos]
    }

}
