/*
 * Shows past orders in a RecyclerView, one row per MyOrderResponse. setListener must run before
 * the first layout, because onCreateViewHolder and onBindViewHolder read the lateinit listeners.
 * Data arrives through swapData or addData. Binding the last row asks dataLoadListener for more,
 * so a caller can page by appending. Row taps go to HistoryClickListener.onDetail and taps on the
 * need-rating text go to onRating, both with the holder's adapter position.
 */
package com.ixdalix.android.domain.myorders.adapter

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.DataLoadListener
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.RoundedImageView
import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse
import com.squareup.picasso.Picasso

import me.zhanghai.android.materialratingbar.MaterialRatingBar

open class NewOrderHistoryAdapter : RecyclerView.Adapter<NewOrderHistoryAdapter.NewOrderHistoryViewHolder>() {

  /**
   * Replaced wholesale by swapData, and changed in place by addData and clearItems.
   */
  private var dataList = mutableListOf<MyOrderResponse>()
  /**
   * Set by setListener; reading any of these three before that call throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var itemClickListener: HistoryClickListener
  private lateinit var dataLoadListener: DataLoadListener
  private lateinit var orderHistoryClickListener: ItemClickListener
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewOrderHistoryViewHolder {
    val layoutInflater =
      LayoutInflater.from(parent.context).inflate(R.layout.new_view_order_history, parent, false)
    return NewOrderHistoryViewHolder(layoutInflater, itemClickListener, orderHistoryClickListener)
  }

  override fun onBindViewHolder(holder: NewOrderHistoryViewHolder, position: Int) {
    val item = dataList[position]
    Picasso.get().load(item.service_image).into(holder.serviceImage)
    holder.serviceName.text = item.service_name
    holder.helperName.text = String.format("Helper: %s", item.cleaner_name)
    holder.orderDuration.text = item.order_duration
    holder.orderStatus.text = item.status
    holder.orderDate.text = item.formatted_booked_date
    // OR keeps the view's other paint flags, and repeating it on a recycled holder changes
    // nothing.
    holder.nrating.paintFlags = holder.nrating.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    // Visibility is reset on every bind because holders are recycled and may still show the layout
    // of a status-4 order.
    holder.rating.visibility = GONE
    holder.nrating.visibility = GONE
    holder.sContainer.visibility = VISIBLE
    // Status 4 swaps the status row for rating views. With a rating_date, the bar shows
    // item.rating, so 4 becomes 4.0 stars. Without one, the underlined need-rating link is shown
    // instead.
    if (item.status_id == 4) {
      holder.sContainer.visibility = GONE

      if (item.rating_date != null) {
        holder.rating.rating = item.rating.toFloat()
        holder.rating.visibility = VISIBLE
      } else {
        holder.nrating.visibility = VISIBLE
      }
    }

    // Fires each time the last row is bound, including rebinds after notifyDataSetChanged; with an
    // empty list it is never reached.
    if (position == dataList.size - 1) {
      dataLoadListener.onLoadData()
    }
  }

  override fun getItemCount(): Int {
    return dataList.size
  }

  fun getItem(pos: Int) = dataList[pos]

  /**
   * Skips the redraw when the list is already empty.
   */
  fun clearItems() {
    if (dataList.size > 0) {
      dataList.clear()
      notifyDataSetChanged()
    }
  }

  fun swapData(data: List<MyOrderResponse>) {
    // Copies into a new list, so later changes to the caller's list do not reach the adapter.
    dataList = data.toMutableList()
    notifyDataSetChanged()
  }

  fun addData(data: List<MyOrderResponse>) {
    dataList.addAll(data)
    notifyDataSetChanged()
  }

  fun setListener(
    itemClickListener: HistoryClickListener,
    dataLoadListener: DataLoadListener,
    historyClickListener: ItemClickListener
  ) {
    this.itemClickListener = itemClickListener
    this.dataLoadListener = dataLoadListener
    orderHistoryClickListener = historyClickListener
  }

  class NewOrderHistoryViewHolder(itemView: View, clickListener: HistoryClickListener, historyClickListener: ItemClickListener) :
    RecyclerView.ViewHolder(itemView) {
    val serviceImage = itemView.findViewById(R.id.service_image) as RoundedImageView
    val orderDate = itemView.findViewById(R.id.order_date) as FontTextView
    val serviceName = itemView.findViewById(R.id.service_name) as FontTextView
    val orderDuration = itemView.findViewById(R.id.order_duration) as FontTextView
    val helperName = itemView.findViewById(R.id.helper_name) as FontTextView
    val orderStatus = itemView.findViewById(R.id.order_status) as FontTextView
    val rating = itemView.findViewById(R.id.rating) as MaterialRatingBar
    val nrating = itemView.findViewById(R.id.need_rating) as FontTextView
    val sContainer = itemView.findViewById(R.id.status_container) as LinearLayout

    init {
      // adapterPosition is read at tap time, so it follows moves, but it can be
      // RecyclerView.NO_POSITION while the row is being removed.
      itemView.setOnClickListener {
        clickListener.onDetail(adapterPosition)
      }
      nrating.setOnClickListener {
        clickListener.onRating(adapterPosition)
      }
    }
  }
}
