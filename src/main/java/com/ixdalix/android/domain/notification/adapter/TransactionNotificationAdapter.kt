/*
 * Shows transaction notifications in a RecyclerView and asks for more when the list end is
 * reached. The host calls setListener first, then swapData to replace the list or addData to
 * append a fetched page. Binding the final row fires the load listener. A row click reports its
 * adapter position to the click listener, which can call getItem to read the matching response.
 */
package com.ixdalix.android.domain.notification.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.notification.NotificationTransactionResponse

open class TransactionNotificationAdapter : RecyclerView.Adapter<TransactionNotificationAdapter.TransactionNotificationViewHolder>() {

    private var data : List<NotificationTransactionResponse> = mutableListOf()
    /**
     * Both listeners are lateinit, so setListener must run before the first view holder is
     * created. Otherwise reading them throws UninitializedPropertyAccessException.
     */
    private lateinit var dataLoadListener: DataLoadListener
    private lateinit var itemClickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TransactionNotificationViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_notification_transaction, parent, false)
        return TransactionNotificationViewHolder(v, itemClickListener)
    }

    /**
     * Both branches below set the flag and the background, because a recycled holder keeps the
     * previous row's state. With 20 items, binding position 19 triggers onLoadData. An empty list
     * binds nothing and never triggers it.
     */
    override fun onBindViewHolder(holder: TransactionNotificationViewHolder, position: Int) {
        val item = data[position]
        holder.date.text = item.date
        holder.serviceName.text = item.service_name
        holder.cleanerName.text = item.cleaner_detail
        holder.status.text = item.order_status
        // Color.parseColor expects a string such as #RRGGBB and throws IllegalArgumentException
        // for anything it cannot parse.
        holder.status.setBackgroundColor(Color.parseColor(item.order_status_color))

        if (!item.is_read) {
            holder.newFlag.visibility = View.VISIBLE
            holder.itemView.setBackgroundResource(R.color.veryLightPrimary)
        } else {
            holder.newFlag.visibility = View.GONE
            holder.itemView.setBackgroundResource(R.color.white)
        }

        // Last item bound: request the next page
        if (position == data.size - 1) dataLoadListener.onLoadData()
    }

    override fun getItemCount(): Int = data.size

    fun swapData(data: List<NotificationTransactionResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Appends in place to the current list, so the list held at that moment must be mutable, as
     * the initial empty list is.
     */
    fun addData(data: List<NotificationTransactionResponse>) {
        (this.data as MutableList).addAll(data)
        notifyDataSetChanged()
    }

    fun setListener(loadListener: DataLoadListener, itemClickListener: ItemClickListener) {
        this.dataLoadListener = loadListener
        this.itemClickListener = itemClickListener
    }

    fun getItem(position: Int) : NotificationTransactionResponse = data[position]

    /**
     * The click handler is attached once at creation and reads adapterPosition only when tapped,
     * so a recycled holder reports the row it currently shows.
     */
    class TransactionNotificationViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        init { itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) } }
        val date : FontTextView = itemView.findViewById(R.id.order_date)
        val status : FontTextView = itemView.findViewById(R.id.order_status)
        val serviceName : FontTextView = itemView.findViewById(R.id.service_name)
        val cleanerName : FontTextView = itemView.findViewById(R.id.cleaner_name)
        val newFlag : ImageView = itemView.findViewById(R.id.new_flag)
    }
}
