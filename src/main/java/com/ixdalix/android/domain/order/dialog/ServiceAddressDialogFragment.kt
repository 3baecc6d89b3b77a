/*
 * Shows addresses in a half-expanded bottom sheet and hands the tapped one to the host. The list
 * comes from the "data" argument written by newInstance. It is read in onCreate and fed to
 * ServiceAddressAdapter in onCreateView. A tap on an enabled address goes to the
 * SelectedAddressCallback that the attaching context must implement, and then the sheet closes.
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
import com.ixdalix.android.domain.order.dialog.adapter.ServiceAddressAdapter
import com.ixdalix.android.service.rest.response.address.AddressResponse

class ServiceAddressDialogFragment : BottomSheetDialogFragment(), ItemClickListener {

    /**
     * Starts empty and is replaced in onCreate only when arguments are present.
     */
    private var data: ArrayList<AddressResponse> = ArrayList()
    private lateinit var dismissButton: RelativeLayout
    private lateinit var addressList: RecyclerView
    private lateinit var adapter: ServiceAddressAdapter
    private lateinit var selectedListener: SelectedAddressCallback

    companion object {
        /**
         * Copies the list into an ArrayList because the Bundle stores parcelable array lists.
         */
        fun newInstance(data: List<AddressResponse>): ServiceAddressDialogFragment {
            return ServiceAddressDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("data", ArrayList(data))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            data = requireArguments().getParcelableArrayList("data")!!
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException unless the attaching context implements
        // SelectedAddressCallback.
        selectedListener = context as SelectedAddressCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_service_address_dialog, container)
        dismissButton = view.findViewById(R.id.dismiss)
        addressList = view.findViewById(R.id.address_list)
        dismissButton.setOnClickListener {
            dismiss()
        }


        adapter = ServiceAddressAdapter(requireContext())
        addressList.layoutManager = LinearLayoutManager(context)
        addressList.adapter = adapter
        // The listener is set after the data; taps reach onItemClick with the adapter position.
        adapter.swapData(data)
        adapter.setListener(this)
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Opens the sheet half expanded once the dialog is shown, the same way the promo sheet
        // does.
        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout?>(
                R.id.design_bottom_sheet
            )
            val behaviour = BottomSheetBehavior.from(bottomSheet!!)
            behaviour.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }

        return dialog
    }

    /**
     * Tapping a disabled address leaves the sheet open and sends nothing to the host.
     */
    override fun onItemClick(pos: Int) {

        val item = adapter.getItem(pos)
        // Disabled addresses cannot be picked
        if (item.enable) {
            selectedListener.onAddressSelected(item)
            this@ServiceAddressDialogFragment.dismiss()
        }

    }

}
