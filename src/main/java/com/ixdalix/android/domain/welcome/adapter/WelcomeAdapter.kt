/*
 * Shows a list of MainInfoResponse items as rows with a title, a subtitle and a circular image.
 * onBindViewHolder reads each row by position from the list that swap last handed in.
 */
package com.ixdalix.android.domain.welcome.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.home.MainInfoResponse
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

open class WelcomeAdapter : RecyclerView.Adapter<WelcomeAdapter.WelcomeViewHolder>() {
    /**
     * Starts empty, so the list shows no rows until swap is called.
     */
    private var data = listOf<MainInfoResponse>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WelcomeViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_welcome_activity, parent, false)
        return WelcomeViewHolder(view)
    }

    override fun onBindViewHolder(holder: WelcomeViewHolder, position: Int) {
        val response = data[position]

        holder.title.text = response.title
        holder.content.text = response.subtitle

        // Picasso loads the image off the main thread; a new request into a recycled holder's view
        // replaces any request still pending for that view.
        Picasso.get()
            .load(response.image)
            .into(holder.image)
    }

    override fun getItemCount(): Int = data.size

    /**
     * Keeps the given list as is and calls notifyDataSetChanged, so every row rebinds without item
     * animations.
     */
    fun swap(data: List<MainInfoResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    class WelcomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: CircleImageView = itemView.findViewById(R.id.image)
        val title: FontTextView = itemView.findViewById(R.id.title)
        val content: FontTextView = itemView.findViewById(R.id.content)
    }
}
