/*
 * Shows scheduled orders in a RecyclerView with the same list handling as the history adapter.
 * swapData replaces the list, addData appends to it, and binding the last row calls
 * dataLoadListener.onLoadData for the next page. setListener must run before the first layout,
 * since the lateinit listeners are read when holders are created and rows are bound. A tap on a
 * row goes to the first ItemClickListener and a tap on the underlined status text goes to the
 * second, each with the holder's adapter position.
 */
package com.ixdalix.android.domain.myorders.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.RoundedImageView
import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse
import com.squareup.picasso.Picasso

open class NewOrderScheduleAdapter : RecyclerView.Adapter<NewOrderScheduleAdapter.NewOrderScheduleViewHolder>() {

  private var dataList = mutableListOf<MyOrderResponse>()
  /**
   * Receives whole-row taps; orderHistoryClickListener receives taps on the status text.
   */
  private lateinit var itemClickListener: ItemClickListener
  private lateinit var dataLoadListener: DataLoadListener
  private lateinit var orderHistoryClickListener: ItemClickListener
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewOrderScheduleViewHolder {
    val layoutInflater =
      LayoutInflater.from(parent.context).inflate(R.layout.new_view_order_schedule, parent, false)
    return NewOrderScheduleViewHolder(layoutInflater, itemClickListener, orderHistoryClickListener)
  }

  override fun onBindViewHolder(holder: NewOrderScheduleViewHolder, position: Int) {
    val item = dataList[position]
    Picasso.get().load(item.service_image).into(holder.serviceImage)
    holder.serviceName.text = item.service_name
    holder.helperName.text = String.format("Helper: %s", item.cleaner_name)
    holder.orderDuration.text = item.order_duration
    holder.orderStatus.text = item.status
    // Underlines the status, which has its own click listener; OR keeps the other flags and is
    // harmless on rebinds.
    holder.orderStatus.paintFlags = holder.orderStatus.paintFlags or Paint.UNDERLINE_TEXT_FLAG

    holder.orderDate.text = item.formatted_booked_date

    // Runs on every bind of the last row, so onLoadData can be called more than once for the same
    // page.
    if (position == dataList.size - 1) {
      dataLoadListener.onLoadData()
    }
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  fun getItem(pos: Int) = dataList[pos]


  fun clearItems() {
    if (dataList.size > 0) {
      dataList.clear()
      notifyDataSetChanged()
    }
  }

  fun swapData(data: List<MyOrderResponse>) {
    // toMutableList makes a fresh copy, which addData and clearItems then change without touching
    // the caller's list.
    dataList = data.toMutableList()
    notifyDataSetChanged()
  }

  fun addData(data: List<MyOrderResponse>) {
    dataList.addAll(data)
    notifyDataSetChanged()
  }

  fun setListener(
    itemClickListener: ItemClickListener,
    dataLoadListener: DataLoadListener,
    historyClickListener: ItemClickListener
  ) {
    this.itemClickListener = itemClickListener
    this.dataLoadListener = dataLoadListener
    orderHistoryClickListener = historyClickListener
  }

  class NewOrderScheduleViewHolder(
    itemView: View,
    clickListener: ItemClickListener,
    historyClickListener: ItemClickListener
  ) :
    RecyclerView.ViewHolder(itemView) {
    val serviceImage = itemView.findViewById(R.id.service_image) as RoundedImageView
    val orderDate = itemView.findViewById(R.id.order_date) as FontTextView
    val serviceName = itemView.findViewById(R.id.service_name) as FontTextView
    val orderDuration = itemView.findViewById(R.id.order_duration) as FontTextView
    val helperName = itemView.findViewById(R.id.helper_name) as FontTextView
    val orderStatus = itemView.findViewById(R.id.order_status) as FontTextView

    init {
      itemView.setOnClickListener {
        clickListener.onItemClick(adapterPosition)
      }
      // Kept apart from the row listener; adapterPosition can be RecyclerView.NO_POSITION while
      // the row is being removed.
      orderStatus.setOnClickListener {
        historyClickListener.onItemClick(adapterPosition)
      }
    }
  }
}
