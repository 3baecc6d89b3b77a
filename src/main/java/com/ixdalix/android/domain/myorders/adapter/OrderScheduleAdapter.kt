/*
 * Shows orders in a RecyclerView as a paged list that mixes date header rows and order rows. An
 * item with no orderResponse is treated as a header: it gets the header layout and shows only its
 * title, while every other item gets the order layout with its details. setListener must be called
 * before the first holder is created, and context must be set before an order row is bound,
 * because both are lateinit. Binding the final position asks dataLoadListener for more data.
 * addData appends that data and swapData replaces the whole list, and both redraw every row.
 */
package com.ixdalix.android.domain.myorders.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.myorders.model.OrderData
import com.ixdalix.android.util.NumberUtil
import com.ixdalix.android.util.UIUtil

import mehdi.sakout.fancybuttons.FancyButton

open class OrderScheduleAdapter : RecyclerView.Adapter<OrderScheduleAdapter.OrderScheduleViewHolder>() {

    /**
     * Handed to each view holder when it is created, so a listener set later does not reach
     * holders that already exist.
     */
    private lateinit var itemClickListener: ItemClickListener
    private lateinit var dataLoadListener: DataLoadListener
    private var dataList: MutableList<OrderData> = arrayListOf()

    companion object {
        // Returned by getItemViewType for items whose orderResponse is null.
        val HEADER_TYPE = 1
        val VIEW_TYPE = 2
    }

    lateinit var context: Context

    /**
     * The order layout is inflated first and replaced only for HEADER_TYPE, so any other type
     * value gets the order layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): OrderScheduleViewHolder {
        var view  = LayoutInflater.from(parent.context).inflate(R.layout.view_order_schedule, parent, false)

        if (type == HEADER_TYPE) {
            view  = LayoutInflater.from(parent.context).inflate(R.layout.view_order_header, parent, false)
        }

        // Both layouts share this holder, and views absent from a layout come back null, which is
        // why every holder field is nullable.
        return OrderScheduleViewHolder(view, itemClickListener)
    }

    override fun getItemViewType(position: Int): Int {
        // The row type is derived from the data, so an OrderData that carries only a title renders
        // as HEADER_TYPE.
        return if (dataList[position].orderResponse == null) HEADER_TYPE else VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun getItem(pos: Int): OrderData {
        return dataList[pos]
    }

    /**
     * When the list is already empty, this returns without notifying.
     */
    fun clearItems() {
        if (dataList.size > 0) {
            dataList.clear()
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: OrderScheduleViewHolder, pos: Int) {
        val data = dataList[pos]

        if (getItemViewType(pos) == HEADER_TYPE) {
            holder.title?.text = data.title
        } else if (getItemViewType(pos) == VIEW_TYPE) {

            // The ref gets a leading hash, so a ref of "A12" shows as "#A12".
            holder.ref?.text = String.format("#%s", data.orderResponse?.ref)
            holder.serviceName?.text = data.orderResponse?.service_name
            // duration is forced non-null here, so an order row with a null duration throws while
            // binding.
            holder.duration?.text = NumberUtil.formatHour(data.orderResponse?.duration!!)

            // The quantity block is visible only when a unit string exists; otherwise it is hidden
            // so a recycled view does not show an earlier row's quantity.
            if (data.orderResponse?.unit_str != null) {
                holder.qty?.text = data.orderResponse?.qty.toString()
                holder.unit?.text = data.orderResponse?.unit_str
                holder.qtyCont?.visibility = View.VISIBLE
            } else {
                holder.qtyCont?.visibility = View.GONE
            }

            holder.location?.text = data.orderResponse?.address_name
            holder.image?.setImageResource(UIUtil.getTypeIcon(data.orderResponse?.type_code))
            holder.status?.text = data.orderResponse?.status

            // Status id 5 is shown in red, and every other status uses pastelOrange, which is read
            // through context.
            if (data.orderResponse != null && data.orderResponse!!.status_id == 5) {
                holder.status?.setTextColor(Color.RED)
            } else {
                holder.status?.setTextColor(ResourcesCompat.getColor(context.resources, R.color.pastelOrange, null))
            }
        }

        // Last item bound: ask for the next page
        if (pos == ((dataList.size - 1))) {
            // This fires on every bind of the last position, so scrolling back to that row can
            // call the listener again.
            dataLoadListener.onLoadData()
        }
    }

    /**
     * This stores a mutable copy, so later changes to the caller's list are not shown.
     */
    fun swapData(data: List<OrderData>) {
        dataList = data.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Appends after the current items, keeping their order.
     */
    fun addData(data: List<OrderData>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    class OrderScheduleViewHolder(itemView: View, itemClickListener: ItemClickListener) : RecyclerView.ViewHolder(itemView) {

        val title: FontTextView? = itemView.findViewById(R.id.schedule_date)
        val ref: FontTextView? = itemView.findViewById(R.id.ref_no)
        val serviceName: FontTextView? = itemView.findViewById(R.id.service_name)
        val duration: FontTextView? = itemView.findViewById(R.id.duration)
        val qty: FontTextView? = itemView.findViewById(R.id.qty)
        val unit: FontTextView? = itemView.findViewById(R.id.unit)
        val location: FontTextView? = itemView.findViewById(R.id.location)
        val status: FontTextView? = itemView.findViewById(R.id.status)
        val detail: FancyButton? = itemView.findViewById(R.id.detail)
        val image: ImageView? = itemView.findViewById(R.id.icon)

        val qtyCont: LinearLayout? = itemView.findViewById(R.id.qty_container)

        init {
            // adapterPosition is read at click time, and RecyclerView returns NO_POSITION (-1)
            // when the holder has no current position.
            detail?.setOnClickListener {
                itemClickListener.onItemClick(adapterPosition)
            }
        }
    }

    /**
     * Must run before RecyclerView creates its first holder, because onCreateViewHolder reads
     * itemClickListener.
     */
    fun setListener(itemClickListener: ItemClickListener, dataLoadListener: DataLoadListener) {
        this.itemClickListener = itemClickListener
        this.dataLoadListener = dataLoadListener
    }
}
