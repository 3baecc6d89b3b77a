/*
 * Shows a bottom sheet that lists package options passed in through the arguments, and reports the
 * tapped one to the hosting context. newInstance stores the list in a Bundle and onCreate reads it
 * back. onAttach casts the context to SelectedPackageCallback. onCreateView gives the list to a
 * PackageOrderAdapter, which sends row taps to onItemClick. A tap looks up the item in the
 * adapter, passes it to the host and closes the sheet.
 */
package com.ixdalix.android.domain.order.packageorder.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.order.packageorder.dialog.adapter.PackageOrderAdapter
import com.ixdalix.android.service.rest.response.order.PackageOrderResponse
import androidx.recyclerview.widget.RecyclerView

class PackageItemDialogFragment : BottomSheetDialogFragment(), ItemClickListener {

    /**
     * Stays empty when the fragment has no arguments, so the sheet then shows no rows.
     */
    private var data: ArrayList<PackageOrderResponse> = arrayListOf()

    private lateinit var dismissButton: RelativeLayout
    private lateinit var selectedServiceListener: SelectedPackageCallback
    private lateinit var serviceList: RecyclerView
    private lateinit var adapter: PackageOrderAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            // Both non-null assertions throw if the arguments hold no "data" list, so the fragment
            // must be built through newInstance.
            data = arguments!!.getParcelableArrayList("data")!!
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The attaching context must implement SelectedPackageCallback, or this cast throws a
        // ClassCastException.
        selectedServiceListener = context as SelectedPackageCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_service_item_dialog, container)
        dismissButton = view.findViewById(R.id.dismiss)
        serviceList = view.findViewById(R.id.service_list)

        dismissButton.setOnClickListener { dismiss() }

        adapter = PackageOrderAdapter()
        serviceList.layoutManager = LinearLayoutManager(context)
        serviceList.adapter = adapter

        adapter.swapData(data)
        adapter.setListener(this)

        return view
    }

    override fun onItemClick(pos: Int) {
        val data = adapter.getItem(pos)
        selectedServiceListener.onPackageSelected(data)
        dismiss()
    }

    companion object {
        fun newInstance(data: List<PackageOrderResponse>): PackageItemDialogFragment {
            val bundle = Bundle()
            bundle.putParcelableArrayList("data", ArrayList(data))

            val fragment = PackageItemDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
