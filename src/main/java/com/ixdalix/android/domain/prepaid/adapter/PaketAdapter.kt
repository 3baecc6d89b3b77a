/*
 * Feeds a fixed list of PaketResponse items to an AdapterView, each row showing the package name
 * and a bonus-points line. The list comes in through the constructor and is never replaced, so a
 * position indexes it directly and also serves as the item id.
 */
package com.ixdalix.android.domain.prepaid.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse
import io.github.inflationx.calligraphy3.CalligraphyUtils

class PaketAdapter(val context: Context, val data: List<PaketResponse>) : BaseAdapter() {

    private val layoutInflater: LayoutInflater = LayoutInflater.from(context)

    override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
        val item = data[position]
        // A recycled view is reused when given, so inflation happens only for new rows. The
        // lookups and the font still run on every call.
        val listView: View = view ?: layoutInflater.inflate(R.layout.view_duration_item, parent, false)
        val name: FontTextView = listView.findViewById(R.id.duration)
        val price: FontTextView = listView.findViewById(R.id.price)
        CalligraphyUtils.applyFontToTextView(context, price, "fonts/OpenSans-Italic.ttf")

        name.text = item.paket_name
        // label_get_poin is a format string, and bonus_poin fills its placeholder.
        price.text = String.format(context.getString(R.string.label_get_poin), item.bonus_poin)

        return listView
    }

    override fun getItem(position: Int): Any {
        return data[position]
    }

    /**
     * Position ids stay stable only because the list never changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return data.size
    }
}
