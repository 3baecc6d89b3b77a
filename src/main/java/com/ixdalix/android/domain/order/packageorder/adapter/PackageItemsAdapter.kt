/*
 * Binds package entries to cards inflated from view_package_items, tinting the name, price,
 * currency label and booking button with each package's own color. Data arrives through swapData,
 * which replaces the whole list and redraws every row. getItem lets the click handler look up the
 * package behind a position. Clicks come only from each card's button, which reports the holder's
 * current adapter position to the listener set by setListener.
 */
package com.ixdalix.android.domain.order.packageorder.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import mehdi.sakout.fancybuttons.FancyButton
import org.androidannotations.annotations.EBean

@EBean
open class PackageItemsAdapter: RecyclerView.Adapter<PackageItemsAdapter.ItemViewHolder>() {

    /**
     * Starts empty, so getItemCount returns zero until swapData is called.
     */
    private var items: List<PackageOrderResponse> = emptyList()
    private lateinit var clickListener: ItemClickListener

    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, pos: Int): ItemViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(R.layout.view_package_items, parent, false)
        return ItemViewHolder(item, clickListener)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ItemViewHolder, pos: Int) {
        val item = items[pos]
        // item.color must be a string that Color.parseColor accepts, such as a #RRGGBB hex value;
        // anything else makes it throw IllegalArgumentException.
        val color = Color.parseColor(item.color)

        holder.name.text = item.name
        holder.price.text = item.format_price
        holder.description.text = item.description

        holder.name.setTextColor(color)
        holder.price.setTextColor(color)
        holder.button.setBackgroundColor(color)
        holder.currency.setTextColor(color)

    }

    fun setListener(listener: ItemClickListener) {
        clickListener = listener
    }

    fun swapData(items: List<PackageOrderResponse>) {
        this.items = items
        notifyDataSetChanged()
    }

    fun getItem(pos: Int) = items[pos]

    class ItemViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        val name: FontTextView = itemView.findViewById(R.id.package_name)
        val price: FontTextView = itemView.findViewById(R.id.price)
        val description: FontTextView = itemView.findViewById(R.id.description)
        val button: FancyButton = itemView.findViewById(R.id.btn_book)
        val currency: FontTextView = itemView.findViewById(R.id.label_currency)

        init {
            // adapterPosition is read when the click happens rather than captured at bind time, so
            // a recycled holder reports the row it currently shows.
            button.setOnClickListener {
                clickListener.onItemClick(adapterPosition)
            }
        }
    }

}
