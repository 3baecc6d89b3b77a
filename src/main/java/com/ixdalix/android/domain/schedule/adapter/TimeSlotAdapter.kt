/*
 * Shows a list of TimeSlot entries as selectable time cells in a RecyclerView. The selected cell
 * gets white text on bg_primary, and the others get colorPrimary text on box_primary. setListener
 * and the context property must both be assigned before the list is laid out, because both are
 * lateinit. selectTime clears every slot's flag before marking one, so a call with a valid
 * position leaves exactly one slot selected.
 */
package com.ixdalix.android.domain.schedule.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.schedule.model.TimeSlot

open class TimeSlotAdapter : RecyclerView.Adapter<TimeSlotAdapter.TimeSlotViewHolder>() {

    /**
     * Read in onCreateViewHolder, so setListener must run before the first view holder is created,
     * or this lateinit access throws.
     */
    private lateinit var itemClickListener: ItemClickListener
    private var data: MutableList<TimeSlot> = emptyList<TimeSlot>().toMutableList()
    /**
     * Only unselected cells use it, to resolve colorPrimary. It must be assigned before such a
     * cell is bound.
     */
    lateinit var context: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_schedule_time, parent, false)
        return TimeSlotViewHolder(view, itemClickListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: TimeSlotViewHolder, position: Int) {
        val timeSlot = data[position]
        holder.time.text = timeSlot.time
        if (timeSlot.selected) {
            holder.time.setTextColor(Color.WHITE)
            holder.itemView.setBackgroundResource(R.drawable.bg_primary)
        } else {
            holder.time.setTextColor(
                ResourcesCompat.getColor(
                    context.resources,
                    R.color.colorPrimary,
                    null
                )
            )
            holder.itemView.setBackgroundResource(R.drawable.box_primary)
        }
    }


    fun getItem(pos: Int): TimeSlot {
        return data[pos]
    }

    fun selectTime(pos: Int) {
        // An out-of-range position leaves the current selection untouched. This includes
        // RecyclerView.NO_POSITION (-1) coming from a click.
        if (pos in data.indices) {
            for (slot in data) {
                slot.selected = false
            }

            // Select given time slot
            val timeSlot = data[pos]
            timeSlot.selected = true
            // Rebinds every row, because both the old selected cell and the new one change look.
            notifyDataSetChanged()
        }
    }

    fun swapData(data: MutableList<TimeSlot>) {
        // Keeps the caller's list itself. Later edits to it or to a slot's selected flag appear at
        // the next notify.
        this.data = data
        this.notifyDataSetChanged()
    }

    class TimeSlotViewHolder(itemView: View, itemClickListener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val time: FontTextView = itemView.findViewById(R.id.time)
        val container: CardView = itemView.findViewById(R.id.container)

        init {
            itemView.setOnClickListener {
                // Sends only the position, and the listener can map it back to a slot with
                // getItem.
                itemClickListener.onItemClick(adapterPosition)
            }
        }

    }

    fun setListener(itemClickListener: ItemClickListener) {
        this.itemClickListener = itemClickListener
    }
}
