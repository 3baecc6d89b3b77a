/*
 * Renders an order's status history as a vertical timeline with one row per entry, in list order.
 * Each bind parses the entry's datetime string and shows it again as day, month name, year and
 * time. The first row gets the primary circle marker and all later rows get the gray one. swap
 * replaces the list reference without notifying RecyclerView.
 */
package com.ixdalix.android.domain.myorders.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.myorder.OrderStatusHistoryResponse

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class OrderStatusHistoryAdapter : RecyclerView.Adapter<OrderStatusHistoryAdapter.OrderStatusHistoryViewHolder>() {

    private var data: List<OrderStatusHistoryResponse> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderStatusHistoryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_order_status_history, parent, false)
        return OrderStatusHistoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: OrderStatusHistoryViewHolder, position: Int) {
        val response  = this.data[position]
        holder.title.text = response.order_status_title
        holder.desc.text = response.description
        // The datetime must match this pattern exactly, because Joda's DateTime.parse throws on
        // input in any other shape.
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val time = DateTime.parse(response.datetime, formatter)
        // The month is written out in full using the default locale, so the text varies with
        // device language.
        holder.date.text = time.toString("dd MMMM yyyy, HH:mm")

        // Position 0 is the highlighted entry, and each recycled row has its marker set again in
        // both branches.
        if (position == 0) holder.head.setImageResource(R.drawable.ic_circle_primary)
        else holder.head.setImageResource(R.drawable.ic_circle_gray)

        // The connector line is hidden only for the last entry
        if (this.data.size - 1 == position) holder.line.visibility = View.GONE
        else holder.line.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

    /**
     * This keeps the caller's list itself rather than a copy, and it redraws nothing.
     */
    fun swap(data: List<OrderStatusHistoryResponse>) {
        this.data = data
    }

    class OrderStatusHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val head: ImageView = itemView.findViewById(R.id.head)
        val title: FontTextView = itemView.findViewById(R.id.status_title)
        val desc: FontTextView = itemView.findViewById(R.id.status_description)
        val date: FontTextView = itemView.findViewById(R.id.status_date)
        val line: View = itemView.findViewById(R.id.line)
    }
}
