/*
 * Shows prepaid history entries in a RecyclerView, one row each with title, description, a
 * reformatted timestamp and a separator line. The list starts empty and swapData replaces the
 * whole list, then redraws every row. onBindViewHolder reads whichever list is current at bind
 * time.
 */
package com.ixdalix.android.domain.prepaid.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.prepaid.HistoryPrepaid
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class NewPrepaidAdapter: RecyclerView.Adapter<NewPrepaidAdapter.NewPrepaidViewHolder>() {
    private var data: List<HistoryPrepaid> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewPrepaidViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_new_history_transaction, parent, false)
        return NewPrepaidViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewPrepaidViewHolder, position: Int) {
        val history = data[position]

        holder.name.setText(history.title)
        holder.desc.text = history.action_description

        // The single-letter fields accept values with or without a leading zero, so "7:5:9" parses
        // the same as "07:05:09". A transaction_at that doesn't match the pattern makes parse
        // throw while the row binds.
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s")
        val dateTime = DateTime.parse(history.transaction_at, formatter)
        // The month abbreviation follows the default locale, and the hour is always two-digit
        // 24-hour, so 7:5 shows as 07:05.
        holder.date.setText(dateTime.toString("dd MMM yyyy HH:mm"))

        // Both branches set visibility because holders are recycled, and a holder that was once
        // last would otherwise keep its hidden line. INVISIBLE keeps the space the line takes, so
        // the last row stays the same height.
        if (position == data.size - 1) {
            holder.line.visibility = View.INVISIBLE
        } else {
            holder.line.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Keeps the given list itself, not a copy, so later changes to it show only after another
     * notify.
     */
    fun swapData(data: List<HistoryPrepaid>) {
        this.data = data
        notifyDataSetChanged()
    }

    class NewPrepaidViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val name: FontTextView = itemView.findViewById(R.id.name)
        val desc: FontTextView = itemView.findViewById(R.id.description)
        val date: FontTextView = itemView.findViewById(R.id.date)
        val line: ImageView = itemView.findViewById(R.id.separator)
    }
}
