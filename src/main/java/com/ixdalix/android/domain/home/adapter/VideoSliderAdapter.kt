/*
 * Shows video thumbnails with their names in a RecyclerView, using the shared VideoViewHolder.
 * setListener must come before holders are created, because each holder is built with that
 * listener. swapData then replaces the list and redraws it, and getItem returns the VideoResponse
 * at a position.
 */
package com.ixdalix.android.domain.home.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.home.video.adapter.VideoViewHolder
import com.ixdalix.android.service.rest.response.home.VideoResponse
import com.squareup.picasso.Picasso

open class VideoSliderAdapter: RecyclerView.Adapter<VideoViewHolder>() {

    private var items: List<VideoResponse> = ArrayList()
    /**
     * This is lateinit, so calling onCreateViewHolder before setListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var itemClickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_video_item, parent, false)
        return VideoViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = items[position]
        Picasso.get().load(item.video_thumbnail).into(holder.image)
        holder.title.text = item.video_name
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setListener(itemClickListener: ItemClickListener){
        this.itemClickListener = itemClickListener
    }

    fun getItem(pos: Int): VideoResponse{
        return items[pos]
    }

    fun swapData(data: List<VideoResponse>){
        // Copies the input, so later changes to the caller's list do not reach this adapter until
        // swapData is called again.
        this.items = data.toMutableList()
        notifyDataSetChanged()
    }
}
