/*
 * Shows a bottom sheet of PriceDuration entries and passes the tapped entry to the host.
 * newInstance puts the list into the arguments, and onCreate reads it back into data. onCreateView
 * builds the list with a ServiceDurationAdapter that reports taps to this fragment. onItemClick
 * then forwards the chosen entry through the callback captured in onAttach and closes the sheet.
 * When the dialog shows, the sheet is opened to full height.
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
import com.ixdalix.android.domain.order.dialog.adapter.ServiceDurationAdapter
import com.ixdalix.android.service.rest.response.order.PriceDuration

/**
 * Bottom sheet listing durations with their prices. Tapping one reports it to the host and closes
 * the sheet.
 */
class ServiceDurationDialogFragment : BottomSheetDialogFragment(), ItemClickListener {

    /**
     * The list starts empty, so a fragment created without arguments shows an empty list.
     */
    private var data: ArrayList<PriceDuration> = ArrayList()
    private lateinit var dismissButton: RelativeLayout
    private lateinit var durationList: RecyclerView
    private lateinit var adapter: ServiceDurationAdapter
    private lateinit var selectedListener: SelectedDurationCallback

    companion object {
        /**
         * Copies the list into an ArrayList, the type the bundle requires, under the "data" key
         * that onCreate reads back.
         */
        fun newInstance(data: List<PriceDuration>): ServiceDurationDialogFragment {
            return ServiceDurationDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("data", ArrayList(data))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If arguments exist but lack "data", getParcelableArrayList returns null and the !!
            // throws.
            data = requireArguments().getParcelableArrayList("data")!!
        }
    }

    /**
     * A host that does not implement the callback fails with ClassCastException here, when the
     * fragment attaches.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement SelectedDurationCallback.
        selectedListener = context as SelectedDurationCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With the null container a dialog normally receives, this returns the inflated layout
        // itself.
        val view = inflater.inflate(R.layout.fragment_service_duration_dialog, container)
        dismissButton = view.findViewById(R.id.dismiss)
        durationList = view.findViewById(R.id.service_list)
        dismissButton.setOnClickListener {
            dismiss()
        }

        adapter = ServiceDurationAdapter()
        // Registering this fragment as the listener is how taps reach onItemClick.
        adapter.setListener(this)
        durationList.layoutManager = LinearLayoutManager(context)
        durationList.adapter = adapter
        // data was already filled in onCreate, so the adapter gets the list from the arguments.
        adapter.swap(data)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout?>(
                R.id.design_bottom_sheet
            )
            // Opens the sheet's container fully so the whole list is visible without dragging. The
            // !! throws if the container cannot be found.
            BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onItemClick(pos: Int) {
        // If getItem returns null for the position, nothing is reported and the sheet stays open.
        adapter.getItem(pos)?.let {
            selectedListener.onDurationSelected(it)
            dismiss()
        }
    }
}
