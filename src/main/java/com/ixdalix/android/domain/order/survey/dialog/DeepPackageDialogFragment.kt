/*
 * Shows a list of DeepServiceItemResponse items in a bottom sheet that opens fully expanded and
 * hands the tapped item back to the host. newInstance stores the list in the arguments, and
 * onCreate reads it back. onCreateView gives the list to a DeepPackageAdapter, with the fragment
 * itself as the click listener. Adapter clicks reach onItemClick, which forwards the item to the
 * callback bound in onAttach and then dismisses the sheet.
 */
package com.ixdalix.android.domain.order.survey.dialog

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
import com.ixdalix.android.domain.order.survey.dialog.adapter.DeepPackageAdapter
import com.ixdalix.android.service.rest.response.service.DeepServiceItemResponse

class DeepPackageDialogFragment : BottomSheetDialogFragment(), ItemClickListener {

    companion object {
        fun newInstance(data: List<DeepServiceItemResponse>): DeepPackageDialogFragment {
            val args = Bundle()
            // The list is copied into an ArrayList because the bundle stores parcelable lists only
            // as ArrayList. It goes under the key "data", which onCreate reads back.
            args.putParcelableArrayList("data", ArrayList(data))
            val fragment = DeepPackageDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var serviceList: RecyclerView
    private lateinit var dismissButton: RelativeLayout
    private lateinit var adapter: DeepPackageAdapter
    /**
     * Starts empty, so the adapter gets an empty list when the fragment has no arguments.
     */
    private var data: ArrayList<DeepServiceItemResponse> = ArrayList()
    private lateinit var selectedDeepPackageCallback: SelectedDeepPackageCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The !! throws if arguments exist without a "data" list; newInstance always stores
            // one.
            data = requireArguments().getParcelableArrayList<DeepServiceItemResponse>("data")!!
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The listener runs once the sheet is shown, when the design_bottom_sheet frame exists.
        // Setting STATE_EXPANDED there opens the sheet at full height instead of its collapsed
        // peek height.
        dialog.setOnShowListener { dialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            val bottomSheetInternal =
                d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            val behavior =
                BottomSheetBehavior.from(bottomSheetInternal as FrameLayout)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement SelectedDeepPackageCallback, or this cast throws
        // ClassCastException on attach.
        selectedDeepPackageCallback = context as SelectedDeepPackageCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_deep_package_dialog, container)

        dismissButton = view.findViewById(R.id.dismiss)
        serviceList = view.findViewById(R.id.service_list)

        dismissButton.setOnClickListener { dismiss() }

        // This runs after onCreate, so the adapter gets the list from the arguments. Passing this
        // routes the adapter's clicks to onItemClick.
        adapter = DeepPackageAdapter(this.data, this)
        serviceList.layoutManager = (LinearLayoutManager(context))
        serviceList.adapter = (adapter)

        return view
    }

    /**
     * Passes on the package the adapter holds at this position, then closes the sheet.
     */
    override fun onItemClick(pos: Int) {
        val deepPackage: DeepServiceItemResponse = adapter.getItem(pos)
        selectedDeepPackageCallback.onDeepPackageSelected(deepPackage)
        dismiss()
    }
}
