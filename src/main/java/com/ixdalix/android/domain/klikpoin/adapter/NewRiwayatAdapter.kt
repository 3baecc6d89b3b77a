/*
 * Shows the point history as a list that keeps growing. Each HistoryResponse becomes a row with
 * its date, its description and its points, colored by whether they were taken or given. Rows are
 * added only through addData. Binding the second-to-last row asks the DataLoadListener for more,
 * and those rows are expected to come back through addData. context and dataLoadListener are
 * lateinit, so both must be assigned before the first bind.
 */
package com.ixdalix.android.domain.klikpoin.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.klikpoin.HistoryResponse

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class NewRiwayatAdapter : RecyclerView.Adapter<NewRiwayatAdapter.NewRiwayatViewHolder>() {

    /**
     * Never replaced or cleared; addData only appends to it.
     */
    private val data : MutableList<HistoryResponse> = mutableListOf()
    lateinit var dataLoadListener: DataLoadListener
    lateinit var context: Context

    class NewRiwayatViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
        val date : FontTextView = itemView.findViewById(R.id.date)
        val description : FontTextView = itemView.findViewById(R.id.description)
        val poin : FontTextView = itemView.findViewById(R.id.poin)
        val divider : ImageView = itemView.findViewById(R.id.divider)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewRiwayatViewHolder {
        val layout = LayoutInflater.from(parent.context).inflate(R.layout.view_new_riwayat_poin, parent, false)
        return NewRiwayatViewHolder(layout)
    }

    override fun onBindViewHolder(holder: NewRiwayatViewHolder, position: Int) {
        val historyItem = data[position]

        // The single H, m and s letters accept a one- or two-digit hour, minute and second. A
        // string that does not match makes parse throw, so the bind fails.
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s")
        val date = DateTime.parse(historyItem.date, formatter)
        // Shown as day, full month name and year in the default locale, with no time.
        holder.date.text = date.toString("dd MMMM yyyy")

        holder.description.text = historyItem.desc

        // Green is set first on every bind, so a recycled row that showed a debit does not stay
        // red for a credit.
        holder.poin.setTextColor(ResourcesCompat.getColor(context.resources, R.color.colorDarkGreen, null))
        if (historyItem.debet) {
            holder.poin.setTextColor(ResourcesCompat.getColor(context.resources, R.color.colorDarkRed, null))
        }
        holder.poin.text = historyItem.formatted_poin

        // With 20 rows, binding position 18 starts the next load. With a single row, itemCount - 2
        // is -1, so nothing loads. Scrolling back to the trigger row calls onLoadData again.
        if (position == itemCount - 2) {
            dataLoadListener.onLoadData()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setListener(dataLoadListener: DataLoadListener) {
        this.dataLoadListener = dataLoadListener
    }

    fun addData(data : List<HistoryResponse>) {
        this.data.addAll(data)
        notifyDataSetChanged()
    }
}
