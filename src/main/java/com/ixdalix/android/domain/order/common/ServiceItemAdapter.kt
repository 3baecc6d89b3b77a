/*
 * Binds a fixed list of ServiceItemResponse entries to rows of the duration layout. The name goes
 * into its title view and the description into its price view. getView inflates a row only when
 * none is recycled, and count, items and ids all read the list passed in.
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
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

class ServiceItemAdapter(val context: Context,
                         val data : List<ServiceItemResponse>) : BaseAdapter() {
    private val layoutInflater  = LayoutInflater.from(context)

    @SuppressLint("SetTextI18n")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = data[position]
        var view = convertView
        // A recycled row is reused; either way it is bound to this item
        run {
            view = view ?: layoutInflater.inflate(R.layout.view_duration_item, parent, false)
            val title : FontTextView = view!!.findViewById(R.id.duration)
            val desc : FontTextView = view!!.findViewById(R.id.price)
            title.text = item.name
            // Visibility is set on every bind, so each row shows its description view even when
            // the text is empty.
            desc.visibility = View.VISIBLE
            desc.text = item.description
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
     * Ids are positions, not anything taken from the service item.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
