/*
 * Shows wallet history rows in view_new_history_transaction, with a separator between rows. The
 * class is an AndroidAnnotations bean, so the activity gets it through @Bean injection instead of
 * building it. swapData replaces the whole list and calls notifyDataSetChanged, which rebinds
 * every row. That full rebind matters because the separator depends on the list size: the row that
 * used to be last shows its line again once more items arrive.
 */
package com.ixdalix.android.domain.klikwallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.klikwallet.History

import org.androidannotations.annotations.EBean

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EBean
open class NewKlikWalletAdapter : RecyclerView.Adapter<NewKlikWalletAdapter.NewKlikWalletViewHolder>() {
  /**
   * Holds the caller's list by reference after swapData, without copying it.
   */
  private var data: MutableList<History> = ArrayList()

  /**
   * Looks up the four views once per holder, so binding only sets their values.
   */
  class NewKlikWalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val name: FontTextView = itemView.findViewById(R.id.name)
    val desc: FontTextView = itemView.findViewById(R.id.description)
    val date: FontTextView = itemView.findViewById(R.id.date)
    val line: ImageView = itemView.findViewById(R.id.separator)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewKlikWalletAdapter.NewKlikWalletViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_new_history_transaction, parent, false)
    return NewKlikWalletViewHolder(view)
  }

  override fun onBindViewHolder(holder: NewKlikWalletAdapter.NewKlikWalletViewHolder, position: Int) {
    val item = data[position]

    holder.name.text = item.title
    holder.desc.text = item.action_description

    // The single-letter H, m and s fields accept unpadded values. Joda's parse throws when
    // transaction_at does not fit this pattern, and the bind fails with it.
    val formatter = DateTimeFormat.forPattern("yyyy-MM-dd H:m:s")
    val time = DateTime.parse(item.transaction_at, formatter)
    holder.date.text = time.toString("dd MMM yyyy HH:mm")

    // Hide the separator only on the last item; recycled holders need it shown again
    if (position == data.size - 1) {
      holder.line.visibility = View.INVISIBLE
    } else {
      holder.line.visibility = View.VISIBLE
    }
  }

  override fun getItemCount(): Int {
    return data.size
  }

  /**
   * A shorter new list also moves the hidden separator, because every row is bound again.
   */
  fun swapData(data: MutableList<History>) {
    this.data = data
    notifyDataSetChanged()
  }
}
