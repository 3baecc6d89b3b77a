/*
 * Shows a list of orders in a RecyclerView, where an entry with no order response is drawn as a
 * date header and any other entry as an order card. The host calls setListener before the list is
 * laid out, then feeds rows through swapData or addData. Binding the last row calls the load
 * listener, and taps on the detail and rating buttons report the row position back to the click
 * listener.
 */
package com.ixdalix.android.domain.myorders.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.myorders.model.OrderData
import com.ixdalix.android.util.NumberUtil
import com.ixdalix.android.util.UIUtil
import mehdi.sakout.fancybuttons.FancyButton

open class OrderHistoryAdapter : RecyclerView.Adapter<OrderHistoryAdapter.OrderHistoryViewHolder>() {

    /**
     * Both listeners are lateinit, so setListener must run before the first onCreateViewHolder or
     * reading clickListener throws UninitializedPropertyAccessException; dataLoadListener is first
     * read in onBindViewHolder.
     */
    private lateinit var clickListener: HistoryClickListener
    private lateinit var dataLoadListener: DataLoadListener
    private var dataList: MutableList<OrderData> = ArrayList()

    companion object {
        val HEADER_TYPE = 1
        val VIEW_TYPE = 2
    }

    /**
     * One holder class serves both row layouts; findViewById returns null for ids the inflated
     * layout lacks, which is why every field is accessed with ?. during binding.
     */
    class OrderHistoryViewHolder(
        itemView: View,
        clickListener: HistoryClickListener
    ) : RecyclerView.ViewHolder(itemView) {

        val title = itemView.findViewById<FontTextView>(R.id.schedule_date)
        val ref = itemView.findViewById<FontTextView>(R.id.ref_no)
        val serviceName = itemView.findViewById<FontTextView>(R.id.service_name)
        val duration = itemView.findViewById<FontTextView>(R.id.duration)
        val qty = itemView.findViewById<FontTextView>(R.id.qty)
        val unit = itemView.findViewById<FontTextView>(R.id.unit)
        val location = itemView.findViewById<FontTextView>(R.id.location)
        val status = itemView.findViewById<FontTextView>(R.id.status)
        val detail = itemView.findViewById<FancyButton>(R.id.detail)
        val rating = itemView.findViewById<FancyButton>(R.id.rating)
        val image = itemView.findViewById<ImageView>(R.id.icon)
        val qtyCont = itemView.findViewById<LinearLayout>(R.id.qty_container)

        /**
         * Handlers read adapterPosition at tap time, not bind time, so they report the row's
         * current position even after the holder is rebound.
         */
        init {
            detail?.setOnClickListener {
                clickListener.onDetail(adapterPosition)
            }

            rating?.setOnClickListener {
                clickListener.onRating(adapterPosition)
            }
        }
    }

    /**
     * The order layout is inflated first and replaced only for HEADER_TYPE.
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): OrderHistoryViewHolder {
        var view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_order_history, parent, false)

        if (type == HEADER_TYPE) {
            view = LayoutInflater.from(parent.context)
                .inflate(R.layout.view_order_header, parent, false)
        }

        return OrderHistoryViewHolder(view, clickListener)
    }

    /**
     * A null orderResponse is the only thing that marks a header row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (dataList[position].orderResponse == null) HEADER_TYPE
        else VIEW_TYPE
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    fun setListener(
        clickListener: HistoryClickListener,
        dataLoadListener: DataLoadListener
    ) {
        this.clickListener = clickListener
        this.dataLoadListener = dataLoadListener
    }

    /**
     * Keeps the caller's list object itself, so a later addData appends into that same list.
     */
    fun swapData(data: MutableList<OrderData>) {
        dataList = data
        notifyDataSetChanged()
    }

    fun addData(data: List<OrderData>) {
        dataList.addAll(data)
        notifyDataSetChanged()
    }

    fun getItem(pos: Int) = dataList[pos]

    override fun onBindViewHolder(holder: OrderHistoryViewHolder, pos: Int) {
        val data = dataList[pos]

        if (getItemViewType(pos) == HEADER_TYPE) {
            holder.title?.text = data.title
        } else if (getItemViewType(pos) == VIEW_TYPE) {
            holder.ref?.text = String.format("#%s", data.orderResponse?.ref)
            holder.serviceName?.text = data.orderResponse?.service_name
            holder.duration?.let {
                it.text = NumberUtil.formatHour(data.orderResponse?.duration!!)
            }

            // The quantity block shows only when unit_str is set; e.g. qty 3 with unit_str "m2"
            // shows 3 and m2, while a null unit_str hides the block.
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
            // Status id 4 turns the status green and shows the rating button only while
            // rating_date is null; every other status is red with rating hidden. Both branches set
            // color and visibility so a recycled holder keeps no state from its previous row.
            if (data.orderResponse?.status_id == 4) {
                holder.status?.setTextColor(Color.GREEN)
                if (data.orderResponse?.rating_date == null) {
                    holder.rating?.visibility = View.VISIBLE
                } else {
                    holder.rating?.visibility = View.GONE
                }
            } else {
                holder.rating?.visibility = View.GONE
                holder.status?.setTextColor(Color.RED)
            }
        }

        // Binding the final row, header or order, calls onLoadData, so reaching the end asks the
        // host for more rows, which addData then appends.
        if (pos == dataList.size - 1) dataLoadListener.onLoadData()
    }
}
