/*
 * Binds a fixed list of Additional entries to rows of a classic list view. Each row uses the
 * payment row layout and shows only the entry's name. The list is taken at construction and never
 * replaced, so count, items and ids all come straight from it.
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
import com.ixdalix.android.service.local.domain.service.model.Additional

class AdditionalAdapter(val context: Context,
                        val data : List<Additional>) : BaseAdapter() {
    private val layoutInflater  = LayoutInflater.from(context)

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = data[position]
        var view = convertView
        // A recycled row is reused; either way it is bound to this item
        run {
            // Inflation happens only when no recycled row is offered, so scrolling reuses rows.
            view = view ?: layoutInflater.inflate(R.layout.view_payment_item, parent, false)
            val name : FontTextView = view!!.findViewById(R.id.name)
            name.text = item.name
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
     * Ids are simply positions, so they identify rows rather than particular entries.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
