/*
 * Shows update notifications in a RecyclerView, following the same paging pattern as the
 * transaction list. The host calls setListener before any binding, then swapData to replace the
 * list or addData to append the next page. Binding the last row calls the load listener to request
 * more. A row tap passes the holder's adapter position to the click listener, which can read the
 * item back through getItem.
 */
package com.ixdalix.android.domain.notification.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.notification.NotificationUpdateResponse
import com.ixdalix.android.util.UIUtil

open class UpdateNotificationAdapter : RecyclerView.Adapter<UpdateNotificationAdapter.UpdateNotificationViewHolder>() {

    private var data : List<NotificationUpdateResponse> = mutableListOf()
    /**
     * These are lateinit and read when holders are created and bound, so setListener must come
     * first or access throws UninitializedPropertyAccessException.
     */
    private lateinit var dataLoadListener: DataLoadListener
    private lateinit var itemClickListener: ItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UpdateNotificationViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.view_notification_update, parent, false)
        return UpdateNotificationViewHolder(v, itemClickListener)
    }

    /**
     * Content is passed through UIUtil.fromHtml before display, while the other fields are shown
     * as received. Read and unread rows both reset the flag and background, since holders are
     * reused. For a 15-item list, binding position 14 calls onLoadData.
     */
    override fun onBindViewHolder(holder: UpdateNotificationViewHolder, position: Int) {
        val item = data[position]
        holder.date.text = item.date_formatted
        holder.updateType.text = item.type
        holder.title.text = item.title
        holder.information.text = UIUtil.fromHtml(item.content)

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

    fun swapData(data: List<NotificationUpdateResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    /**
     * Adds to the existing list in place, so whatever list swapData last stored must be mutable
     * for this cast to succeed.
     */
    fun addData(data: List<NotificationUpdateResponse>) {
        (this.data as MutableList).addAll(data)
        notifyDataSetChanged()
    }

    fun getItem(position: Int): NotificationUpdateResponse = data[position]

    fun setListener(loadListener: DataLoadListener, itemClickListener: ItemClickListener) {
        this.dataLoadListener = loadListener
        this.itemClickListener = itemClickListener
    }

    /**
     * The listener reads adapterPosition at tap time rather than at creation, so recycling does
     * not leave a stale index.
     */
    class UpdateNotificationViewHolder(itemView: View, clickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {
        init { itemView.setOnClickListener { clickListener.onItemClick(adapterPosition) } }
        val updateType : FontTextView = itemView.findViewById(R.id.update_type)
        val title : FontTextView = itemView.findViewById(R.id.content_title)
        val information : FontTextView = itemView.findViewById(R.id.content_information)
        val date : FontTextView = itemView.findViewById(R.id.date)
        val newFlag : ImageView = itemView.findViewById(R.id.new_flag)
    }
}
