/*
 * Bottom sheet that lists service options, each as a quantity picker row, and returns the rows
 * with a positive quantity to its host. newInstance packs the options and earlier picks into
 * arguments, and onCreate unpacks them. onCreateView binds the views and calls loadItem, which
 * builds one ItemResult per option and keeps it in itemResults at the same index as its row.
 * Picker changes write quantities into itemResults and refresh the summary line through
 * showSelected. Save hands the nonzero results to the SelectedOptionItemCallback that the host
 * Context must implement.
 */
package com.ixdalix.android.domain.order.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.NewNumberPickerView
import com.ixdalix.android.domain.order.common.model.ItemResult
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse
import mehdi.sakout.fancybuttons.FancyButton

class ServiceOptionItemDialogFragment : BottomSheetDialogFragment() {
    /**
     * Options to show, in display order; a row's index here is also its picker position and its
     * index in itemResults.
     */
    private var data: ArrayList<ServiceItemResponse> = arrayListOf()
    private lateinit var dismissButton: RelativeLayout
    private lateinit var serviceList: LinearLayout
    private lateinit var selectedItemContainer: LinearLayout
    private lateinit var selectedItem: FontTextView
    private lateinit var saveBtn: FancyButton

    /**
     * One entry per option, parallel to data; only qty changes after creation, and qty > 0 marks a
     * selection.
     */
    private val itemResults: MutableList<ItemResult> = mutableListOf()

    /**
     * Selections from an earlier visit, matched to options by id to pre-fill quantities.
     */
    private var extraItems: List<ItemResult> = arrayListOf()

    private lateinit var selectedServiceListener: SelectedOptionItemCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // newInstance always writes both keys; if either key is missing, the !! here throws.
            data = arguments!!.getParcelableArrayList("data")!!
            extraItems = arguments!!.getParcelableArrayList("extra")!!
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Forces the sheet fully open once it is shown, instead of starting at its collapsed peek
        // height.
        dialog.setOnShowListener {
            val bottomSheet: FrameLayout = (it as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)!!
            val bottomSheetBehavior = BottomSheetBehavior.from<View?>(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host Context does not implement
        // SelectedOptionItemCallback.
        selectedServiceListener = context as SelectedOptionItemCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // More than four options picks the layout meant for a longer list: for example, 5 options
        // use fragment_service_option_item_dialog and 4 use the fixed one.
        val v = inflater.inflate(
            if (data.size > 4) R.layout.fragment_service_option_item_dialog else R.layout.fragment_fixed_service_option_item_dialog,
            container
        )
        dismissButton = v.findViewById(R.id.dismiss)
        serviceList = v.findViewById(R.id.service_list_container)
        selectedItem = v.findViewById(R.id.selected_item)
        selectedItemContainer = v.findViewById(R.id.selected_item_container)
        saveBtn = v.findViewById(R.id.btn_save)

        dismissButton.setOnClickListener {
            dismiss()
        }

        saveBtn.setOnClickListener {
            // Only rows with a positive quantity count; for example, quantities 0, 2, 1 send two
            // items, while all zeros show the toast and keep the sheet open.
            val result = itemResults.filter { it.qty > 0 }
            if (result.isNotEmpty()) {
                selectedServiceListener.onServiceItemSelected(result)
                dismiss()
            } else {
                Toast.makeText(context, getString(R.string.error_select_service_needed), Toast.LENGTH_SHORT).show()
            }
        }

        // Runs after all view fields are bound, since loadItem and showSelected write into
        // serviceList and the summary views.
        loadItem()

        return v
    }

    private fun loadItem() {
        var index = 0
        data.forEach {
            val item = ItemResult(it.id, it.name, it.unit, it.service_duration)
            val layoutInflater = LayoutInflater.from(context)
            val view = layoutInflater.inflate(R.layout.view_new_counter_item, null)
            val counter = view.findViewById<NewNumberPickerView>(R.id.number_picker)
            val separator = view.findViewById<ImageView>(R.id.separator)
            // The position lets the listener find this row's entry in itemResults.
            counter.position = index
            counter.setLabel(it.name, String.format("%s /%s", it.formatted_price, it.unit))
            counter.setDescription(it.description)

            // setStarter is called only when the option defines a minimum.
            if (it.minimum != null) {
                counter.setStarter(it.minimum)
            }

            // index always equals the list size at this point, so this appends and keeps
            // itemResults aligned with data.
            itemResults.add(index, item)

            // The last row has no divider beneath it.
            if (index == data.size - 1) {
                separator.visibility = View.GONE
            }

            counter.setListener(object : ItemClickListener {
                override fun onItemClick(pos: Int) {
                    // Negative positions are ignored; otherwise the picker's current value becomes
                    // the quantity and the summary is rebuilt.
                    if (pos >= 0) {
                        itemResults[pos].qty = counter.value
                        showSelected()
                    }
                }
            })

            // Restore quantities already chosen for this service
            extraItems.forEach { ex ->
                if (ex.id == it.id) {
                    // If several extra items share this id, the last one wins.
                    itemResults[index].qty = ex.qty
                    counter.value = ex.qty
                }
            }

            serviceList.addView(view)

            index++
        }

        // Shows the summary for any quantities restored from extraItems.
        showSelected()
    }

    /**
     * Builds a summary such as "A 2, B 1" from the rows with qty > 0, and hides the summary
     * container when none are selected.
     */
    private fun showSelected() {
        val selectedItems: MutableList<String> = arrayListOf()

        itemResults.forEach {
            if (it.qty > 0) {
                selectedItems.add(String.format("%s %s", it.name, it.qty))
            }
        }

        if (selectedItems.isEmpty()) {
            selectedItemContainer.visibility = View.GONE
        } else {
            selectedItem.text = selectedItems.joinToString(", ")
            selectedItemContainer.visibility = View.VISIBLE
        }
    }

    companion object {

        /**
         * The lists are copied because putParcelableArrayList requires an ArrayList; the arguments
         * survive fragment recreation.
         */
        fun newInstance(data: List<ServiceItemResponse>, extraResult: List<ItemResult>): ServiceOptionItemDialogFragment {
            val args = Bundle()
            args.putParcelableArrayList("data", ArrayList(data))
            args.putParcelableArrayList("extra", ArrayList(extraResult))
            val fragment = ServiceOptionItemDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
