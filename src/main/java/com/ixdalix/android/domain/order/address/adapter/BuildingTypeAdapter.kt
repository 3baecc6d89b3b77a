/*
 * Lists building types in a dropdown, labelled by their type_name. Its filter ignores the typed
 * text and returns every item, so a text field using this adapter offers all types whatever is
 * typed.
 */
package com.ixdalix.android.domain.order.address.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import com.ixdalix.android.service.rest.response.address.BuildingTypeResponse

class BuildingTypeAdapter(context: Context,
                             resource: Int,
                             val items: List<BuildingTypeResponse>)
    : ArrayAdapter<BuildingTypeResponse>(context, resource, items) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        // Inflates the platform's one-line dropdown layout only when no recycled view is supplied.
        // The layout comes from the platform, not from the constructor's resource.
        if (view == null) {
            val inflater = LayoutInflater.from(context)
            view = inflater.inflate(android.R.layout.simple_dropdown_item_1line, parent, false)
        }

        val item = items[position]
        val textView = view?.findViewById<TextView>(android.R.id.text1)
        textView?.text = item.type_name

        // Cannot be null here, because either convertView or the freshly inflated view was
        // assigned.
        return view!!
    }

    override fun getItem(position: Int): BuildingTypeResponse = items[position]

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults? {
                val filterResults = FilterResults()
                filterResults.values = items
                filterResults.count = items.size
                return filterResults
            }

            /**
             * The results are ignored; the unchanged items list is simply redrawn.
             */
            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                notifyDataSetChanged()
            }

        }
    }
}
