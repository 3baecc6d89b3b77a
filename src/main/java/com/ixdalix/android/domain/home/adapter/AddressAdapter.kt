/*
 * Shows a list of addresses in a RecyclerView, one row per entry with its name and its name_google
 * text, and a divider under every row except the last. setListener must be called before the list
 * creates any row, because onCreateViewHolder reads the lateinit listener and hands it to each new
 * holder. swap then supplies the rows. A click passes the row position back through the listener,
 * and the caller can turn that position into an entry with getItem.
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
import com.ixdalix.android.service.rest.response.address.AddressResponse

class AddressAdapter : RecyclerView.Adapter<AddressAdapter.AddressViewHolder>() {
    private lateinit var itemClickListener: ItemClickListener
    /**
     * Starts empty, so getItemCount returns 0 and no row is created until swap is called.
     */
    private var data : List<AddressResponse> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_home_address_dialog_item, parent, false)
        return AddressViewHolder(view, itemClickListener)
    }

    override fun onBindViewHolder(holder: AddressViewHolder, position: Int) {
        val response = data[position]
        holder.name.text = response.name
        holder.address.text = response.name_google
        // Holders are recycled, so the divider is first reset to visible; otherwise a holder that
        // last showed the final row would keep its divider hidden.
        holder.divider.visibility = View.VISIBLE
        // With 3 entries only position 2 hides its divider; INVISIBLE rather than GONE keeps the
        // last row the same height as the others.
        if (data.size - 1 == position) {
            holder.divider.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    class AddressViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val name: FontTextView = itemView.findViewById(R.id.address_name)
        val address: FontTextView = itemView.findViewById(R.id.address)
        val divider: ImageView = itemView.findViewById(R.id.divider)
        init {
            // adapterPosition is read when the click happens, so it follows later moves;
            // RecyclerView reports NO_POSITION (-1) for a holder with no current position.
            itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) }

        }
    }

    /**
     * Replaces the whole list and rebinds every row, with no per-item change animation.
     */
    fun swap(data: List<AddressResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): AddressResponse {
        return data[pos]
    }
}
