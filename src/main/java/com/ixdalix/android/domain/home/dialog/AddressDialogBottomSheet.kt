/*
 * Shows a bottom sheet that lists the addresses passed to newInstance, lets the user narrow them
 * with a search box and reports the tapped address to the parent fragment. The list travels
 * through the arguments Bundle into data in onCreate. onCreateView shows it through the adapter.
 * On each query change, filterAddress rebuilds a subset from data. A separate button opens the
 * address detail screen for a new address.
 */
package com.ixdalix.android.domain.home.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.home.adapter.AddressAdapter
import com.ixdalix.android.domain.order.address.details.AddressDetailActivity_
import com.ixdalix.android.domain.order.dialog.SelectedAddressCallback
import com.ixdalix.android.service.rest.response.address.AddressResponse

import mehdi.sakout.fancybuttons.FancyButton

import tr.xip.errorview.ErrorView

class AddressDialogBottomSheet : BottomSheetDialogFragment(), ItemClickListener {
    /**
     * Full, unfiltered list from the arguments; filtering always starts from it, so shortening the
     * query widens the results again.
     */
    private var data: ArrayList<AddressResponse> = ArrayList()
    private lateinit var dismissButton: RelativeLayout
    private lateinit var addressList: RecyclerView
    private lateinit var errorView: ErrorView
    private lateinit var adapter: AddressAdapter
    private lateinit var selectedListener: SelectedAddressCallback
    private lateinit var search: SearchView
    private lateinit var addAddress: FancyButton

    companion object {
        fun newInstance(data: List<AddressResponse>): AddressDialogBottomSheet {
            val f = AddressDialogBottomSheet()

            val args = Bundle()
            args.putParcelableArrayList("data", ArrayList(data))
            f.arguments = args

            return f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if arguments exist without the "data" key, so the sheet must be built
            // through newInstance.
            data = it.getParcelableArrayList("data")!!
        }
        // The sheet must be shown as a child of a fragment implementing SelectedAddressCallback,
        // or this cast throws in onCreate.
        selectedListener = parentFragment as SelectedAddressCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_home_address_dialog, container)
        dismissButton = view.findViewById(R.id.dismiss)
        addressList = view.findViewById(R.id.address_list)
        errorView = view.findViewById(R.id.error_view)
        addAddress = view.findViewById(R.id.add_address)
        search = view.findViewById(R.id.search_address)

        // Button On Click
        dismissButton.setOnClickListener {
            this.dismiss()
        }

        // Initial RecyclerView
        adapter = AddressAdapter()
        adapter.setListener(this)
        addressList.layoutManager = LinearLayoutManager(context)
        addressList.adapter = adapter


        // With no addresses only the error view shows and no query listener is attached, so typing
        // in the search box then changes nothing.
        when {
            data.isEmpty() -> {
                errorView.visibility = View.VISIBLE
                addressList.visibility = View.GONE
            }
            else -> {
                errorView.visibility = View.GONE
                addressList.visibility = View.VISIBLE
                adapter.swap(data)

                search.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                    override fun onQueryTextSubmit(query: String?): Boolean {
                        return false
                    }

                    override fun onQueryTextChange(newText: String?): Boolean {
                        filterAddress(newText)
                        return true
                    }

                })
            }
        }

        // Add address on click
        addAddress.setOnClickListener {
            // Opens the detail screen with a blank AddressResponse, the case of adding a new
            // address, then closes the sheet.
            AddressDetailActivity_.intent(requireActivity())
                .address(AddressResponse())
                .start()
            this.dismiss()
        }

        return view
    }

    /**
     * Null text is ignored. Matching is case-insensitive on name or name_google; for example "jl"
     * keeps an address named "JL Merdeka". An empty query matches every entry, restoring the full
     * list. Because `or` evaluates both sides, both fields are read for each item.
     */
    private fun filterAddress(text: String?) {
        text?.let { userInput ->
            val filteredList = ArrayList<AddressResponse>()
            for (item in data) {
                if (item.name.contains(userInput, true)
                    or item.name_google.contains(userInput, true)
                ) {
                    filteredList.add(item)
                }
            }
            adapter.swap(filteredList)
        }
    }

    override fun onItemClick(pos: Int) {
        // Looked up through the adapter, not data, because after filtering the position refers to
        // the list last passed to swap.
        val getSelectedItem = adapter.getItem(pos)
        selectedListener.onAddressSelected(getSelectedItem)
        this.dismiss()
    }
}
