/*
 * Holds the views of one product grid cell and forwards taps on the whole cell to the click
 * listener, with the holder's current adapter position.
 */
package com.ixdalix.android.domain.klikhome.adapter

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView

class KlikHomeViewHolder(itemView: View, clickListener: ItemClickListener)
    : RecyclerView.ViewHolder(itemView) {
    /**
     * Each view is looked up once per holder, so binding a new product only sets text, visibility
     * and image.
     */
    val itemImage: ImageView = itemView.findViewById(R.id.item_image)
    val productName: FontTextView = itemView.findViewById(R.id.product_name)
    val normalPrice: FontTextView = itemView.findViewById(R.id.normal_price)
    val productPrice: FontTextView = itemView.findViewById(R.id.product_price)
    val discountContainer: RelativeLayout = itemView.findViewById(R.id.discount_container)
    val discountValue: FontTextView = itemView.findViewById(R.id.discount_value)

    init {
        itemView.setOnClickListener {
            // adapterPosition is read when the tap happens, so it reflects the item's place in the
            // list at that moment.
            clickListener.onItemClick(adapterPosition)
        }
    }
}
