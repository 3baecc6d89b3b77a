/*
 * Shows testimonials with the reviewer's photo, service type name and icon, feedback text and user
 * name, plus an order button on each card. setData replaces the list, and getItem maps a position
 * back to a Testimoni. Unlike the other adapters here, it attaches the button click in
 * onBindViewHolder instead of in the holder, so the listener is read only when a button is tapped.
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
import com.ixdalix.android.service.local.domain.home.model.Testimoni
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso

import mehdi.sakout.fancybuttons.FancyButton

open class TestimonialAdapter: RecyclerView.Adapter<TestimonialAdapter.TestimonialViewHolder>() {

    private var data: List<Testimoni> = emptyList()
    /**
     * Must be set through setListener before any order button is tapped, or the click throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): TestimonialViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_testimonial, parent, false)
        return TestimonialViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: TestimonialViewHolder, pos: Int) {
        val item = data[pos]
        Picasso.get().load(item.image).into(holder.image)
        holder.name.text = item.typeName
        // UIUtil.getTypeIcon must return a drawable resource id for typeCode, because
        // setImageResource takes a resource id.
        holder.icon.setImageResource(UIUtil.getTypeIcon(item.typeCode))
        holder.feedback.text = item.feedback
        holder.fullname.text = item.userName
        // The lambda captures the pos this row was bound with, and each rebind replaces it, so
        // recycled rows report their new position.
        holder.btnOrder.setOnClickListener {
            listener.onItemClick(pos)
        }
    }

    fun setListener(itemClickListener: ItemClickListener){
        this.listener = itemClickListener
    }

    fun setData(data: List<Testimoni>){
        // Stores the list as given, without a copy and without notifying the adapter.
        this.data = data
    }

    fun getItem(pos: Int): Testimoni {
        return data[pos]
    }

    class TestimonialViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<ImageView>(R.id.image)
        val icon = itemView.findViewById<ImageView>(R.id.icon)
        val name = itemView.findViewById<FontTextView>(R.id.service_name)
        val feedback = itemView.findViewById<FontTextView>(R.id.feedback)
        val fullname = itemView.findViewById<FontTextView>(R.id.full_name)
        val btnOrder = itemView.findViewById<FancyButton>(R.id.btn_pesan)

    }
}
