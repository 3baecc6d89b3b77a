/*
 * Lists PaketResponse packages in a RecyclerView, grouping consecutive items of the same type
 * under a header and reporting taps by adapter position to an ItemClickListener. setListener must
 * be called before any holder is created, because onCreateViewHolder reads the lateinit listener
 * and throws otherwise. getItem turns a reported position back into its package. Groups form only
 * when the list is ordered by type: types home, office, home give three headers.
 */
package com.ixdalix.android.domain.prepaid.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse

class PrepaidItemDialogAdapter: RecyclerView.Adapter<PrepaidItemDialogAdapter.PrepaidItemDialogViewHolder>() {

    private var items: List<PaketResponse> = listOf()
    private lateinit var clickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrepaidItemDialogViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.view_prepaid_item_dialog, parent, false)
        return PrepaidItemDialogViewHolder(inflater, clickListener)
    }

    override fun onBindViewHolder(holder: PrepaidItemDialogViewHolder, position: Int) {
        val item = items[position]

        // Reset first because holders are recycled, so a holder that showed a header must lose it
        // when rebound to a mid-group row.
        holder.header.visibility = View.GONE

        // A header appears when this row's type differs from the previous row's type, so the
        // first row of each group shows it whatever order rows are bound in.
        if (position == 0 || item.type != items[position - 1].type) {
            holder.header.text = getHeaderTitle(item.type)
            holder.header.visibility = View.VISIBLE
        }

        // Joins name and formatted price with a single space.
        holder.title.text = String.format("%s %s", item.paket_name, item.formatted_paket_price)
        holder.desc.text = item.prepaid_information

        // Also reset for recycled holders, then removed on the last row so the list ends without a
        // line.
        holder.divider.visibility = View.VISIBLE

        if (position == items.size - 1) {
            holder.divider.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun swapData(list: List<PaketResponse>) {
        this.items = list
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemClickListener) {
        this.clickListener = listener
    }

    /**
     * Only the exact value "home" gets the first title, and every other type shares the second.
     */
    private fun getHeaderTitle(type: String): String {
        return if (type == "home") "Paket Rumah, Apartemen, Kos" else "Paket Kantor"
    }

    fun getItem(position: Int): PaketResponse {
        return items[position]
    }

    /**
     * Each holder keeps the listener it was created with, so a later setListener reaches only
     * holders created afterwards.
     */
    class PrepaidItemDialogViewHolder(itemView: View, clickListener: ItemClickListener): RecyclerView.ViewHolder(itemView) {
        val title: FontTextView = itemView.findViewById(R.id.title)
        val desc: FontTextView = itemView.findViewById(R.id.description)
        val divider: ImageView = itemView.findViewById(R.id.divider)
        val header: FontTextView = itemView.findViewById(R.id.header)
        val itemCont: LinearLayout = itemView.findViewById(R.id.item_container)

        init {
            itemCont.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects the row's current place. It
                // is RecyclerView.NO_POSITION (-1) while the holder isn't bound to an item.
                clickListener.onItemClick(adapterPosition)
            }
        }
    }
}
