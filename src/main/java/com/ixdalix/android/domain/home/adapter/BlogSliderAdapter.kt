/*
 * Shows blog entries as cards in a RecyclerView, each with a category, title, date and an image
 * fetched by Picasso. setListener has to run before the first card is created, because the
 * lateinit listener is passed to every new holder. swap then supplies the list. A click reports
 * the card position, which the caller turns into a Blog with getItem.
 */
package com.ixdalix.android.domain.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.home.Blog
import com.squareup.picasso.Picasso

open class BlogSliderAdapter : RecyclerView.Adapter<BlogSliderAdapter.BlogSlideViewHolder>()  {
    private lateinit var clickListener : ItemClickListener
    /**
     * Starts empty, so the list shows no cards until swap is called.
     */
    private var data: List<Blog> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BlogSliderAdapter.BlogSlideViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_item_blog, parent, false)
        return BlogSlideViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(holder: BlogSliderAdapter.BlogSlideViewHolder, position: Int) {
        val blog = data[position]
        holder.category.text = blog.category
        holder.title.text = blog.title
        holder.date.text = blog.date
        // Picasso loads the image in the background and ties the request to the ImageView, so a
        // recycled card drops its earlier request when it is bound again.
        Picasso.get().load(blog.image).into(holder.imageContent)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * Replaces the list and rebinds every card; nothing is compared with the previous list.
     */
    fun swap(data: List<Blog>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): Blog {
        return data[pos]
    }

    class BlogSlideViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val imageContent = itemView.findViewById<ImageView>(R.id.image_content)
        val title: FontTextView = itemView.findViewById(R.id.title)
        val category: FontTextView = itemView.findViewById(R.id.category)
        val date: FontTextView = itemView.findViewById(R.id.date)
        
        init {
            // The position is read at click time; RecyclerView gives NO_POSITION (-1) when the
            // card has no current position, and getItem cannot index that value.
            itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) }
        }
    }
}
