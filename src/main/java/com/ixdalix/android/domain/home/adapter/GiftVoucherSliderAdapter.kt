/*
 * Shows gift voucher images as slides. It reuses the banner slide layout and
 * NewBannerSliderAdapter's holder, so both sliders look and respond to clicks in the same way.
 * setListener must come before the first holder is created. swapData fills the list, and each
 * click reports a position that the caller resolves with getItem.
 */
package com.ixdalix.android.domain.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.service.rest.response.giftvoucher.GiftVoucherResponse
import com.squareup.picasso.Picasso

open class GiftVoucherSliderAdapter : RecyclerView.Adapter<NewBannerSliderAdapter.NewBannerViewHolder>() {
    private lateinit var itemClickListener: ItemClickListener
    private var sliders: List<GiftVoucherResponse> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewBannerSliderAdapter.NewBannerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_slide_banner, parent, false)
        // The holder sets up its own click handling with this listener, so the listener set here
        // applies to every slide created after it.
        return NewBannerSliderAdapter.NewBannerViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: NewBannerSliderAdapter.NewBannerViewHolder, position: Int) {
        val response = sliders[position]
        // Only the image is bound, because the shared holder has no other view.
        Picasso.get().load(response.voucher_img).into(holder.image)
    }

    override fun getItemCount(): Int {
        return sliders.size
    }

    /**
     * Replaces the vouchers and redraws every slide.
     */
    fun swapData(data: List<GiftVoucherResponse>) {
        this.sliders = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): GiftVoucherResponse {
        return sliders[pos]
    }

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }
}
