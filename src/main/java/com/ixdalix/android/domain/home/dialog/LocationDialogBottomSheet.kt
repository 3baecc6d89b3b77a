/*
 * Builds a region sheet from a list of ServiceRegionResponse passed in arguments. The list is fed
 * to a LocationAdapter in a vertical RecyclerView. The sheet is the adapter's item listener, and
 * both the dismiss area and a row tap close it.
 */
package com.ixdalix.android.domain.home.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.home.adapter.LocationAdapter
import com.ixdalix.android.service.rest.response.service.ServiceRegionResponse

/**
 * Lists the service regions with the services each offers. A tap closes the sheet.
 */
class LocationDialogBottomSheet : BottomSheetDialogFragment(), ItemClickListener {

    companion object {
        /**
         * The list is copied into an ArrayList because putParcelableArrayList takes only that
         * type. Keeping it in arguments lets the sheet be rebuilt after recreation.
         */
        fun newInstance(data: List<ServiceRegionResponse>): LocationDialogBottomSheet {
            val fragment = LocationDialogBottomSheet()
            val args = Bundle()
            args.putParcelableArrayList("data", ArrayList(data))
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_location_dialog, container, false)
        view.findViewById<RelativeLayout>(R.id.dismiss).setOnClickListener { dismiss() }

        val adapter = LocationAdapter()
        // The sheet registers itself so that row taps reach onItemClick.
        adapter.setListener(this)
        val list = view.findViewById<RecyclerView>(R.id.region_list)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // Without arguments or the "data" entry, the adapter gets an empty list and the sheet
        // shows no rows.
        adapter.swap(arguments?.getParcelableArrayList<ServiceRegionResponse>("data") ?: ArrayList())
        return view
    }

    /**
     * The tapped position is ignored; the only effect is closing the sheet.
     */
    override fun onItemClick(pos: Int) {
        dismiss()
    }
}
