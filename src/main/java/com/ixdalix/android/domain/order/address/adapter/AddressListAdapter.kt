/*
 * Shows a list of address responses in a RecyclerView and turns taps on each row into
 * position-and-action callbacks. Call setListener before the first row is created, because
 * onCreateViewHolder reads that lateinit field and each holder keeps it for its click handlers.
 * swapData replaces the whole list and redraws every row. getItem lets the callback map a reported
 * position back to its address.
 */
package com.ixdalix.android.domain.order.address.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.address.AddressResponse

open class AddressListAdapter : RecyclerView.Adapter<AddressListAdapter.AddressViewHolder>() {

    private var data: List<AddressResponse> = mutableListOf()
    /**
     * Holds no value until setListener runs, so reading it earlier in onCreateViewHolder throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var addressClickListener: AddressClickListener

    class AddressViewHolder(itemView: View, clickListener: AddressClickListener)
        : RecyclerView.ViewHolder(itemView) {

        val name = itemView.findViewById<FontTextView>(R.id.address_name)
        val type = itemView.findViewById<FontTextView>(R.id.address_type)
        val address = itemView.findViewById<FontTextView>(R.id.address)
        val detail = itemView.findViewById<FontTextView>(R.id.address_detail)
        val default = itemView.findViewById<FontTextView>(R.id.main_addres)
        val setDefault = itemView.findViewById<FontTextView>(R.id.set_default)
        val remove = itemView.findViewById<FontTextView>(R.id.remove)
        val edit = itemView.findViewById<FontTextView>(R.id.edit)

        /**
         * Each handler reads adapterPosition when the click happens, not when the row is bound, so
         * the reported position follows the row after items move. It can be
         * RecyclerView.NO_POSITION (-1) while a layout update is pending.
         */
        init {
            setDefault.setOnClickListener {
                clickListener.OnAction(adapterPosition, ActionAddress.DEFAULT)
            }

            remove.setOnClickListener {
                clickListener.OnAction(adapterPosition, ActionAddress.DELETE)
            }

            edit.setOnClickListener {
                clickListener.OnAction(adapterPosition, ActionAddress.EDIT)
            }

            // A tap anywhere else on the row reports SELECT.
            itemView.setOnClickListener {
                clickListener.OnAction(adapterPosition, ActionAddress.SELECT)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddressViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.view_address, parent, false)
        return AddressViewHolder(view, addressClickListener)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: AddressViewHolder, pos: Int) {
        val item = data[pos]
        holder.name.text = item.name
        holder.address.text = item.name_google
        holder.detail.text = item.detail
        holder.type.text = item.building_type
        // Exactly one of the two views shows: a default address shows its marker and hides its
        // set-default button.
        if (item.isDefault) {
            holder.setDefault.visibility = View.GONE
            holder.default.visibility = View.VISIBLE
        } else {
            holder.setDefault.visibility = View.VISIBLE
            holder.default.visibility = View.GONE
        }
    }

    fun swapData(data: List<AddressResponse>) {
        this.data = data
        // Redraws every row because no per-item change is computed.
        notifyDataSetChanged()
    }

    fun getItem(pos: Int) = data[pos]

    fun setListener(addressClickListener: AddressClickListener) {
        this.addressClickListener = addressClickListener
    }
}
