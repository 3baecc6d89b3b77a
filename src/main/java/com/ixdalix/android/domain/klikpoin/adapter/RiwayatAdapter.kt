/*
 * Shows the point history as a growing list. It uses the same paging rule as NewRiwayatAdapter:
 * rows are appended with addData, and binding the second-to-last row calls the DataLoadListener
 * for more. Each row shows the description, the points colored by credit or debit, and the date
 * with its time. context and dataLoadListener must be set before the first bind.
 */
package com.ixdalix.android.domain.klikpoin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.klikpoin.HistoryResponse

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class RiwayatAdapter : RecyclerView.Adapter<RiwayatAdapter.RiwayatViewHolder>() {

    private val data : MutableList<HistoryResponse> = mutableListOf()
    lateinit var dataLoadListener: DataLoadListener
    lateinit var context: Context

    class RiwayatViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val date : FontTextView = itemView.findViewById(R.id.date)
        val poin : FontTextView = itemView.findViewById(R.id.poin)
        val desc : FontTextView = itemView.findViewById(R.id.description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RiwayatViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.view_riwayat_item, parent, false)
        return RiwayatViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RiwayatViewHolder, pos: Int) {
        // This local shadows the list field, so from here on data means the single item.
        val data = data[pos]

        holder.desc.text = data.desc

        // Reset to green on each bind, because a recycled holder keeps the red of an earlier debit
        // row.
        holder.poin.setTextColor(ResourcesCompat.getColor(context.resources,R.color.colorDarkGreen, null))
        if (data.debet) {
            holder.poin.setTextColor(ResourcesCompat.getColor(context.resources,R.color.colorDarkRed, null))
        }
        holder.poin.text = data.formatted_poin

        // Parsing accepts one- or two-digit time fields. A string that does not match makes parse
        // throw.
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s")
        val date = DateTime.parse(data.date, formatter)
        // Shown as day, short month name, year and 24-hour time.
        holder.date.text = date.toString("dd MMM yyyy HH:mm")

        // With n rows, the load fires while binding position n - 2, for example position 8 of 10.
        // It fires again whenever that row is rebound. Fewer than two rows never trigger it.
        if (pos == itemCount - 2) {
            dataLoadListener.onLoadData()
        }
    }

    fun setListener(dataLoadListener: DataLoadListener) {
        this.dataLoadListener = dataLoadListener
    }

    fun addData(data : List<HistoryResponse>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }
}
