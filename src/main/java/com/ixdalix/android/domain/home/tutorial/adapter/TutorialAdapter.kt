/*
 * Shows a list of strings as tappable text rows in a RecyclerView. The host must call setListener
 * before the first view holder is created, because onCreateViewHolder passes that lateinit
 * listener into each holder. swapData replaces the list and redraws every row, and getItem lets
 * the listener turn a reported position back into its string.
 */
package com.ixdalix.android.domain.home.tutorial.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView

open class TutorialAdapter : RecyclerView.Adapter<TutorialAdapter.TutorialViewHolder>() {
    private var data: MutableList<String> = ArrayList()
    private lateinit var itemClickListener: ItemClickListener

    class TutorialViewHolder(itemView: View, clickListener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val title: FontTextView = itemView.findViewById(R.id.name)

        init {
            // Reads bindingAdapterPosition at click time rather than keeping the bind position, so
            // a reused holder reports the row it shows now; this can be RecyclerView.NO_POSITION
            // (-1) if the row was just removed.
            itemView.setOnClickListener { clickListener.onItemClick(bindingAdapterPosition) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TutorialViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return TutorialViewHolder(
            inflater.inflate(
                R.layout.view_item_tutorial,
                parent,
                false
            ), itemClickListener
        )
    }

    override fun onBindViewHolder(holder: TutorialViewHolder, position: Int) {
        val item = data[position]

        holder.title.text = item
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun swapData(data: List<String>){
        // Copies the given list, so later changes to the caller's list do not change what the
        // adapter shows until swapData is called again.
        this.data = data.toMutableList()
        this.notifyDataSetChanged()
    }

    fun setListener(itemClickListener: ItemClickListener){
        this.itemClickListener = itemClickListener
    }

    fun getItem(pos: Int): String {
        return data[pos]
    }
}
