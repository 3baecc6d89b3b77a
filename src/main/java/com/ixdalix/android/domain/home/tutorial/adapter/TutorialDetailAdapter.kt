/*
 * Treats each string as an image URL and loads it with Picasso into a row's ImageView, showing a
 * spinning progress circle until the image arrives. The context field is lateinit and must be set
 * before any row binds, because onBindViewHolder builds the placeholder from it. swapData copies
 * the new list and redraws every row.
 */
package com.ixdalix.android.domain.home.tutorial.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.ixdalix.android.R
import com.squareup.picasso.Picasso

open class TutorialDetailAdapter : RecyclerView.Adapter<TutorialDetailAdapter.TutorialDetailViewHolder>() {
    private var data: MutableList<String> = ArrayList()
    lateinit var context : Context

    class TutorialDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val content: ImageView = itemView.findViewById(R.id.content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialDetailViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TutorialDetailViewHolder(
            inflater.inflate(
                R.layout.view_item_tutorial_detail,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: TutorialDetailViewHolder, position: Int) {
        val item = data[position]

        // A new drawable is made on each bind so every row has its own running spinner; the stroke
        // of 5 and the radius of 30 are in pixels.
        val progressDrawable = CircularProgressDrawable(context)
        progressDrawable.strokeWidth = 5f
        progressDrawable.centerRadius = 30f
        progressDrawable.setColorSchemeColors(ResourcesCompat.getColor(context.resources, R.color.colorPrimary, null))
        progressDrawable.start()

        // Picasso loads the URL in the background and swaps out the placeholder when the image is
        // ready; a new request for the same recycled ImageView replaces the earlier one.
        Picasso.get().load(item).placeholder(progressDrawable).into(holder.content)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun swapData(data: List<String>){
        this.data = data.toMutableList()
        this.notifyDataSetChanged()
    }
}
