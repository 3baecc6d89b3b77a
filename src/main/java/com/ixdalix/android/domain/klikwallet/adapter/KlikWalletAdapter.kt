/*
 * Binds a list of History entries into rows that reuse PrepaidAdapter's view holder and the
 * view_history_prepaid layout. swapData replaces the list and redraws every row. Each bind
 * reformats the entry's transaction time.
 */
package com.ixdalix.android.domain.klikwallet.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.domain.prepaid.adapter.PrepaidAdapter
import com.ixdalix.android.service.rest.response.klikwallet.History

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class KlikWalletAdapter : RecyclerView.Adapter<PrepaidAdapter.PrepaidViewHolder>() {
  private var data = mutableListOf<History>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PrepaidAdapter.PrepaidViewHolder {
    val v = LayoutInflater.from(parent.context).inflate(R.layout.view_history_prepaid, parent, false)

    return PrepaidAdapter.PrepaidViewHolder(v)
  }

  override fun getItemCount(): Int {
    return data.size
  }

  override fun onBindViewHolder(holder: PrepaidAdapter.PrepaidViewHolder, position: Int) {
    val obj = data[position]

    holder.name.text = obj.title
    holder.desc.text = obj.action_description

    // H, m and s accept one or two digits, so unpadded times parse. Joda's parse throws when
    // transaction_at does not fit this pattern.
    val formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s")
    val time = DateTime.parse(obj.transaction_at, formatter)
    // Output is zero-padded 24-hour time with a short month name.
    holder.date.text = time.toString("dd MMM yyyy HH:mm")
  }

  fun swapData(data: MutableList<History>) {
    // The list is kept by reference, so later changes by the caller show on the next bind.
    this.data = data
    notifyDataSetChanged()
  }

}
