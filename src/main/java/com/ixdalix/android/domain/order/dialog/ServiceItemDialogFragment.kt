/*
 * Shows a bottom sheet of ServiceItemResponse entries and passes the tapped entry to the host.
 * newInstance stores the list in the arguments, and onCreate copies it back into data.
 * onCreateView binds the list to a ServiceItemAdapter whose taps come back to this fragment.
 * onItemClick sends the chosen item through the callback captured in onAttach and then dismisses
 * the sheet. The sheet opens fully expanded when the dialog is shown.
 */
package com.ixdalix.android.domain.order.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.order.dialog.adapter.ServiceItemAdapter
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

/**
 * Bottom sheet listing service items with their descriptions. Tapping one reports it to the host
 * and closes the sheet.
 */
class ServiceItemDialogFragment : BottomSheetDialogFragment(), ItemClickListener {

    /**
     * The list defaults to empty, so a fragment built without arguments shows no items.
     */
    private var data: ArrayList<ServiceItemResponse> = ArrayList()
    private lateinit var dismissButton: RelativeLayout
    private lateinit var serviceList: RecyclerView
    private lateinit var adapter: ServiceItemAdapter
    private lateinit var selectedListener: SelectedServiceItemCallback

    companion object {
        /**
         * The input is copied into an ArrayList because putParcelableArrayList takes that type.
         * The "data" key must match the one onCreate reads.
         */
        fun newInstance(data: List<ServiceItemResponse>): ServiceItemDialogFragment {
            return ServiceItemDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("data", ArrayList(data))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // When "data" is missing from the arguments, getParcelableArrayList returns null and
            // the !! throws.
            data = requireArguments().getParcelableArrayList("data")!!
        }
    }

    /**
     * A host activity without the callback interface fails with ClassCastException as soon as the
     * fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SelectedServiceItemCallback.
        selectedListener = context as SelectedServiceItemCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A dialog fragment usually gets a null container, and in that case the inflated layout
        // itself is returned.
        val view = inflater.inflate(R.layout.fragment_service_item_dialog, container)
        dismissButton = view.findViewById(R.id.dismiss)
        serviceList = view.findViewById(R.id.service_list)
        dismissButton.setOnClickListener {
            dismiss()
        }

        adapter = ServiceItemAdapter()
        // This fragment is the adapter's click listener, so taps arrive in onItemClick.
        adapter.setListener(this)
        serviceList.layoutManager = LinearLayoutManager(context)
        serviceList.adapter = adapter
        // onCreate has already filled data, so the adapter receives the items from the arguments.
        adapter.swapData(data)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout?>(
                R.id.design_bottom_sheet
            )
            // Expands the Material sheet container when the dialog shows, so the list is not cut
            // off at the collapsed height. The !! throws if the container id is missing.
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onItemClick(pos: Int) {
        // When no item is returned for the position, no callback runs and the sheet remains open.
        adapter.getItem(pos)?.let {
            selectedListener.onServiceItemSelected(it)
            dismiss()
        }
    }
}
