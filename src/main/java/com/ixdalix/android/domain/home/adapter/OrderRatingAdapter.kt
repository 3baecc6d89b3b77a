/*
 * Lists orders still waiting for a rating, one row each with the date range, service name, cleaner
 * name and cleaner avatar. The host calls setListener, fills rows with swap, and reads or drops
 * rows with getItem and removeItem, which share one backing list. Each holder reports "OPEN" for a
 * tap on the row and "CLOSE" for a tap on its close button, along with the row's current position.
 */
package com.ixdalix.android.domain.home.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.ItemActionClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.myorder.NeedRatingResponse
import com.squareup.picasso.Picasso

open class OrderRatingAdapter: RecyclerView.Adapter<OrderRatingAdapter.OrderRatingViewHolder>() {

    private var data: MutableList<NeedRatingResponse> = ArrayList()
    /**
     * setListener must run before onCreateViewHolder, which hands this listener to every new
     * holder; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var actionClickListener: ItemActionClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderRatingViewHolder {
        val inflater = LayoutInflater.from(parent.context).inflate(R.layout.view_order_rating_item, parent, false)
        return OrderRatingViewHolder(inflater, actionClickListener)
    }

    override fun onBindViewHolder(holder: OrderRatingViewHolder, position: Int) {
        val item = data[position]
        holder.orderTime.text = item.date_duration
        holder.serviceName.text = item.service_name
        holder.cleanerName.text = item.cleaner_name
        Picasso.get().load(item.cleaner_avatar).into(holder.cleanerImage)
    }

    override fun getItemCount(): Int {
        return this.data.size
    }

    fun setListener(listener: ItemActionClickListener){
        this.actionClickListener = listener
    }

    fun swap(data: List<NeedRatingResponse>){
        // Copies the input into a new mutable list, so removeItem can delete entries without
        // changing the caller's list.
        this.data = data.toMutableList()
        notifyDataSetChanged()
    }

    fun getItem(pos: Int): NeedRatingResponse {
        return data[pos]
    }

    fun removeItem(pos: Int){
        data.removeAt(pos)
        notifyItemRemoved(pos)
        // The rows after pos shift up by one, so they are rebound; for example, with five rows and
        // pos 1, the former rows 2 to 4 become rows 1 to 3.
        notifyItemRangeChanged(pos, data.size)
    }

    class OrderRatingViewHolder(itemView: View, actionClickListener: ItemActionClickListener): RecyclerView.ViewHolder(itemView){
        val closeBtn: ImageView = itemView.findViewById(R.id.close_btn)
        val orderTime: FontTextView = itemView.findViewById(R.id.order_time)
        val serviceName: FontTextView = itemView.findViewById(R.id.service_name)
        val cleanerName: FontTextView = itemView.findViewById(R.id.cleaner_name)
        val cleanerImage: ImageView = itemView.findViewById(R.id.cleaner_img)

        init {
            itemView.setOnClickListener {
                // adapterPosition is read when the click happens, so it reflects earlier removals;
                // it is RecyclerView.NO_POSITION (-1) while the row has no position.
                actionClickListener.onActionClick("OPEN", adapterPosition)
            }

            closeBtn.setOnClickListener {
                actionClickListener.onActionClick("CLOSE", adapterPosition)
            }
        }

    }
}
