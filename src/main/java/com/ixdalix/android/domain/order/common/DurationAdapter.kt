/*
 * Binds a fixed list of PriceDuration entries to list rows that show a title and, when there is
 * one, a price. getView inflates a row only when none is recycled, then fills both fields. Count,
 * items and ids all read the same list passed to the constructor.
 */
package com.ixdalix.android.domain.order.common

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.order.PriceDuration

class DurationAdapter(val context: Context,
                      val data : List<PriceDuration>) : BaseAdapter() {
    private val layoutInflater  = LayoutInflater.from(context)

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = data[position]
        var view = convertView
        // A recycled row is reused; either way it is bound to this item
        run {
            view = view ?: layoutInflater.inflate(R.layout.view_duration_item, parent, false)
            val title : FontTextView = view!!.findViewById(R.id.duration)
            val price : FontTextView = view!!.findViewById(R.id.price)
            title.text = item.title
            // A price of 0 or less hides the price view, so a price of 0 gives a title-only row.
            // The visible branch sets visibility again because a recycled row may still be hidden
            // from an earlier entry.
            if (item.price > 0){
                price.visibility = View.VISIBLE
                price.text = item.price_string
            }else{
                price.visibility = View.GONE
            }
        }
        return view as View
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * Ids are positions, so they name rows rather than particular durations.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
