/*
 * Holds the thumbnail and title views of one video row and reports taps to the ItemClickListener
 * by adapter position.
 */
package com.ixdalix.android.domain.home.video.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView

class VideoViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {

    val image: ImageView = itemView.findViewById(R.id.video_image)
    val title: FontTextView = itemView.findViewById(R.id.title)

    init {
        itemView.setOnClickListener {
            val position = adapterPosition
            // adapterPosition is NO_POSITION while the holder is unbound or being removed, so such
            // taps are ignored.
            if (position != RecyclerView.NO_POSITION) clickListener.onItemClick(position)
        }
    }
}
