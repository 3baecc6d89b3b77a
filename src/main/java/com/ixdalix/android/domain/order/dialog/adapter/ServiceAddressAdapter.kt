/*
 * Lists service addresses, each row showing the name, the Google place name and the building type,
 * with a badge for the default address and a separator between rows. Rows for addresses whose
 * enable flag is false are drawn in the disabled colour with a grey badge and a disabled pin, and
 * may show an error message. setListener must run before the first row is created, since each
 * holder takes the lateinit listener in its constructor; swapData then replaces the list and
 * redraws every row. Taps report the row's adapter position, which callers map back with getItem.
 */
package com.ixdalix.android.domain.order.dialog.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.address.AddressResponse

/**
 * The context is only used to resolve colours and drawables while binding rows.
 */
class ServiceAddressAdapter(val context: Context) :
    RecyclerView.Adapter<ServiceAddressAdapter.ServiceAddressViewHolder>() {

    private var data = mutableListOf<AddressResponse>()
    private lateinit var clickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceAddressViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.view_service_address_item, parent, false)
        return ServiceAddressViewHolder(view, clickListener)
    }

    override fun onBindViewHolder(
        holder: ServiceAddressViewHolder,
        position: Int
    ) {
        val response = data[position]
        holder.name.text = response.name
        holder.address.text = response.name_google
        holder.type.text = response.building_type
        // Visibility is set in both branches because holders are reused; otherwise a holder that
        // showed a default address would keep the badge for the next address it shows.
        if (response.isDefault) {
            holder.default.visibility = View.VISIBLE
        } else {
            holder.default.visibility = View.GONE
        }
        // Each styled property is written in both branches, so a recycled holder drops the look of
        // whichever address it showed before.
        if (response.enable) {
            holder.errorMsg.visibility = View.GONE
            // apply runs the block with the resolved colour int as this, so the three text views
            // share one colour lookup.
            ResourcesCompat.getColor(context.resources, R.color.black, null).apply {
                holder.type.setTextColor(this)
                holder.name.setTextColor(this)
                holder.address.setTextColor(this)
            }
            holder.pinLoc.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_pin_place, null
                )
            )
            holder.default.apply {
                setBackgroundResource(R.drawable.bg_long_circle_green)
            }
        } else {
            ResourcesCompat.getColor(context.resources, R.color.disabled, null).apply {
                holder.type.setTextColor(this)
                holder.name.setTextColor(this)
                holder.address.setTextColor(this)
            }
            holder.pinLoc.setImageDrawable(
                ResourcesCompat.getDrawable(
                    context.resources,
                    R.drawable.ic_location_disable, null
                )
            )
            holder.default.apply {
                setBackgroundResource(R.drawable.bg_long_circle_gray)
            }
            // Only disabled addresses can show an error; for enabled ones the message view is
            // hidden above whatever error_message holds.
            if (response.error_message != null) {
                holder.errorMsg.text = response.error_message
                holder.errorMsg.visibility = View.VISIBLE
            } else {
                holder.errorMsg.visibility = View.GONE
            }
        }
        // Recycled holders may still carry the hidden separator of a former last row
        holder.separator.visibility = View.VISIBLE
        // For three addresses, only position 2 (size 3 minus 1) gets an invisible separator;
        // INVISIBLE rather than GONE keeps its space in the layout.
        if (position == data.size - 1) {
            holder.separator.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int = data.size

    /**
     * Stores the caller's list itself, not a copy, and redraws all rows; an empty list leaves no
     * rows.
     */
    fun swapData(data: MutableList<AddressResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): AddressResponse {
        return data[pos]
    }

    fun setListener(clickListener: ItemClickListener) {
        this.clickListener = clickListener
    }

    /**
     * The listener is fixed per holder at creation, so a later setListener only reaches rows
     * created after it.
     */
    class ServiceAddressViewHolder(itemView: View, itemClickListener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val name = itemView.findViewById<FontTextView>(R.id.address_name)
        val type = itemView.findViewById<FontTextView>(R.id.address_type)
        val address = itemView.findViewById<FontTextView>(R.id.address)
        val default = itemView.findViewById<FontTextView>(R.id.main_addres)
        val pinLoc = itemView.findViewById<ImageView>(R.id.pin_location)
        val errorMsg = itemView.findViewById<FontTextView>(R.id.error_message)
        val separator = itemView.findViewById<View>(R.id.separator)

        init {
            itemView.setOnClickListener { itemClickListener.onItemClick(adapterPosition) }
        }
    }

}
