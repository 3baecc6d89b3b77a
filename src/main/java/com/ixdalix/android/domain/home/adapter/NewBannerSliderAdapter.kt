/*
 * Shows promo voucher images as banner slides and defines NewBannerViewHolder, which
 * GiftVoucherSliderAdapter also uses. Any change to that holder or to the view_slide_banner layout
 * therefore affects both sliders. setListener must be called before the first holder is created,
 * because the lateinit listener is passed to it. swapData supplies the vouchers, and getItem
 * resolves a clicked position.
 */
package com.ixdalix.android.domain.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.service.rest.response.promo.PromoVoucherResponse
import com.squareup.picasso.Picasso

open class NewBannerSliderAdapter : RecyclerView.Adapter<NewBannerSliderAdapter.NewBannerViewHolder>() {
    private lateinit var itemClickListener: ItemClickListener
    /**
     * Starts empty, so no slide appears until swapData is called.
     */
    private var sliders: List<PromoVoucherResponse> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewBannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_slide_banner, parent, false)
        return NewBannerViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: NewBannerViewHolder, pos: Int) {
        val voucher: PromoVoucherResponse = sliders[pos]
        // Picasso loads the image in the background, and binding again replaces any earlier
        // request for the same ImageView.
        Picasso.get().load(voucher.voucher_img).into(holder.image)
    }

    override fun getItemCount(): Int {
        return sliders.size
    }

    /**
     * Replaces the vouchers and redraws every slide.
     */
    fun swapData(data: List<PromoVoucherResponse>) {
        this.sliders = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): PromoVoucherResponse {
        return sliders[pos]
    }

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * Holds only the image view; both slider adapters bind just this field.
     */
    class NewBannerViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.image_content)

        init {
            // Reports the position at click time, which is NO_POSITION (-1) if the slide has no
            // current position.
            itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) }
        }
    }
}
