/*
 * Shows prepaid history entries in a RecyclerView, each row with a description, a reformatted
 * timestamp and a title, and no separator handling. The list starts empty, and swapData replaces
 * it wholesale and redraws every row.
 */
package com.ixdalix.android.domain.prepaid.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.prepaid.HistoryPrepaid
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class PrepaidAdapter: RecyclerView.Adapter<PrepaidAdapter.PrepaidViewHolder>() {
    private var data: List<HistoryPrepaid> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrepaidViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_history_prepaid, parent, false)
        return PrepaidViewHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: PrepaidViewHolder, position: Int) {
        val history = data[position]

        holder.desc.text = history.action_description

        // Hours, minutes and seconds may lack leading zeros, as in "7:5:9". Text that doesn't
        // match makes parse throw during binding.
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s")
        val dateTime = DateTime.parse(history.transaction_at, formatter)
        holder.date.setText(dateTime.toString("dd MMM yyyy HH:mm"))

        holder.name.setText(history.title)
    }

    fun swapData(data: List<HistoryPrepaid>) {
        this.data = data
        // Redraws all rows because the new list may differ anywhere.
        notifyDataSetChanged()
    }

    class PrepaidViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * The inferred type is a platform type, so a missing id surfaces only when the field is
         * used.
         */
        val name = itemView.findViewById<FontTextView>(R.id.name)
        val desc = itemView.findViewById<FontTextView>(R.id.description)
        val date = itemView.findViewById<FontTextView>(R.id.date)
    }
}
