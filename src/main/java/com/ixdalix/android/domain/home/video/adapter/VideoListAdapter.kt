/*
 * Backs the video RecyclerView with a mutable list of VideoResponse items, loading each thumbnail
 * with Picasso and showing its name. Binding the final row calls the DataLoadListener to ask for
 * the next page, and the owner replaces or appends items through swapData and addData. setListener
 * must run before any row is created, since both listener fields are lateinit.
 */
package com.ixdalix.android.domain.home.video.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.service.rest.response.home.VideoResponse
import com.squareup.picasso.Picasso

open class VideoListAdapter : RecyclerView.Adapter<VideoViewHolder>() {
    private lateinit var itemClickListener: ItemClickListener
    private lateinit var dataLoadListener: DataLoadListener

    private var items: MutableList<VideoResponse> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VideoViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.view_video_item, parent, false),
        itemClickListener
    )

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = items[position]
        Picasso.get().load(item.video_thumbnail).into(holder.image)
        holder.title.text = item.video_name

        // Binding the last item asks for the next page
        if (position == items.size - 1) dataLoadListener.onLoadData()
    }

    override fun getItemCount() = items.size

    fun setListener(itemClickListener: ItemClickListener, dataLoadListener: DataLoadListener) {
        this.itemClickListener = itemClickListener
        this.dataLoadListener = dataLoadListener
    }

    fun getItem(pos: Int) = items[pos]

    fun swapData(data: List<VideoResponse>) {
        // Copies into a new mutable list so that later addData calls append to the adapter's own
        // list.
        items = data.toMutableList()
        notifyDataSetChanged()
    }

    fun addData(data: List<VideoResponse>) {
        items.addAll(data)
        notifyDataSetChanged()
    }
}
