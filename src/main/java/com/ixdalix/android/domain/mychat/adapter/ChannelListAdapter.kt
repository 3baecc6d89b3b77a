/*
 * Shows chat channels as rows in a RecyclerView, binding each ChannelResponse's cleaner avatar and
 * name, last message, its date, read ticks and unread count. swapData replaces the whole list and
 * redraws it. getItem lets the click listener map a reported position back to its channel. The
 * listener and mContext are lateinit and must be set before the first row is created and bound,
 * because onCreateViewHolder hands the listener to each holder and binding reads drawables through
 * mContext.
 */
package com.ixdalix.android.domain.mychat.adapter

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
import com.ixdalix.android.service.rest.response.chat.ChannelResponse
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

open class ChannelListAdapter : RecyclerView.Adapter<ChannelListAdapter.ChannelViewHolder>() {

    /**
     * Starts empty, so getItemCount is zero until swapData is called.
     */
    private var data = listOf<ChannelResponse>()
    private lateinit var clickListener: ItemClickListener
    lateinit var mContext: Context

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): ChannelViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.view_channel_item, parent, false)
        // Each holder keeps the listener passed here, so a later setListener call changes only the
        // adapter's field and does not reach holders that already exist.
        return ChannelViewHolder(v, clickListener)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ChannelViewHolder, pos: Int) {
        val m = data[pos]
        Picasso.get()
                .load(m.cleaner.avatar)
                .into(holder.userImage)
        holder.userName.text = m.cleaner.name
        holder.message.text = m.last_message
        // The tick shows only on the user's own last message. It uses the primary-tinted drawable
        // when that message is read and the plain one otherwise.
        if (m.is_mine) {
            holder.status.visibility = View.VISIBLE
            if (m.is_read){
                holder.status.setImageDrawable(ResourcesCompat.getDrawable(mContext.resources, R.drawable.ic_check_all_primary, null))
            } else {
                holder.status.setImageDrawable(ResourcesCompat.getDrawable(mContext.resources, R.drawable.ic_check_all, null))
            }
        } else {
            holder.status.visibility = View.GONE
            holder.status.setImageDrawable(ResourcesCompat.getDrawable(mContext.resources, R.drawable.ic_check_all, null))
        }
        holder.lastMsgDate.text = m.last_message_date
        // A count of zero or below hides the badge; a count of 3 shows "3".
        if (m.unread_message > 0) {
            holder.counter.text = m.unread_message.toString()
            holder.counter.visibility = View.VISIBLE
        } else {
            holder.counter.visibility = View.GONE
        }
        // The last row hides its separator with INVISIBLE rather than GONE, so the separator still
        // takes its space.
        if (pos == data.size - 1) {
            holder.separator.visibility = View.INVISIBLE
        } else {
            holder.separator.visibility = View.VISIBLE
        }
    }

    fun swapData(data: List<ChannelResponse>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemClickListener) {
        clickListener = listener
    }

    /**
     * There is no bounds check, so a position outside 0 until getItemCount throws from the list
     * lookup.
     */
    fun getItem(pos: Int): ChannelResponse {
        return data[pos]
    }

    class ChannelViewHolder(itemView: View, listener: ItemClickListener) :
        RecyclerView.ViewHolder(itemView) {
        val userImage: CircleImageView = itemView.findViewById(R.id.user_image)
        val userName: FontTextView = itemView.findViewById(R.id.name)
        val lastMsgDate: FontTextView = itemView.findViewById(R.id.last_msg_date)
        val message: FontTextView = itemView.findViewById(R.id.message)
        val counter: FontTextView = itemView.findViewById(R.id.unread_count)
        val separator = itemView.findViewById<View>(R.id.line_separator)
        val status: ImageView = itemView.findViewById(R.id.status)

        init {
            itemView.setOnClickListener {
                // The position is read when the click happens, so it is the row's current position
                // rather than the one it was bound at.
                listener.onItemClick(adapterPosition)
            }
        }
    }

}
