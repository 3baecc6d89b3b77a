/*
 * Shows a bottom sheet where the user sets quantities for a list of air-conditioner service items
 * and picks one brand, then hands the choice back to the host. newInstance packs the items,
 * brands, group id, caller index and any earlier selection into arguments, and onCreate unpacks
 * them. onCreateView builds one counter row per item and one chip per brand, pre-filling both from
 * the earlier selection. Each counter change writes its quantity into itemResults at that row's
 * position and refreshes the summary line. Saving sends the items with a positive quantity, plus
 * the brand, to the host's SelectedServiceACItemCallback together with the original index.
 */
package com.ixdalix.android.domain.order.airconditioner.dialog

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
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.NewNumberPickerView
import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult
import com.ixdalix.android.domain.order.common.model.ItemResult
import com.ixdalix.android.service.local.domain.acbrand.model.ACBrandData
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse
import mehdi.sakout.fancybuttons.FancyButton

class ServiceACItemDialogFragment : BottomSheetDialogFragment() {

    private lateinit var brandContainer: ChipGroup
    private var data = ArrayList<ServiceItemResponse>()
    private var brands = ArrayList<ACBrandData>()

    private lateinit var serviceList: LinearLayout
    private lateinit var selectedServiceListener: SelectedServiceACItemCallback

    private lateinit var dismissButton: RelativeLayout
    private lateinit var saveBtn: FancyButton
    /**
     * One entry per item in data, in the same order, so a picker's position can index straight
     * into this list.
     */
    private val itemResults: MutableList<ItemResult> = mutableListOf()
    /**
     * Quantities from an earlier selection; these are read only to pre-fill the pickers.
     */
    private var extraItems: MutableList<ItemResult> = mutableListOf()
    private var selectedBrand: ACBrandData? = null

    /**
     * Both stay -1 without arguments; groupId is stamped onto a brand picked from a chip, and
     * index is passed back to the callback unchanged.
     */
    private var groupId: Int = -1
    private var index: Int = -1

    private lateinit var selectedItem: FontTextView
    private lateinit var selectedItemContainer: LinearLayout

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Forces the sheet fully open each time it shows, instead of letting it start partly
        // collapsed.
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheetInternal =
                bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            BottomSheetBehavior.from(bottomSheetInternal!!).state =
                BottomSheetBehavior.STATE_EXPANDED

        }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When arguments exist, the `!!` makes both the item list and the brand list required.
        if (arguments != null) {
            data = requireArguments().getParcelableArrayList(ARG_PARAM)!!
            brands = requireArguments().getParcelableArrayList(ARG_PARAM_BRAND)!!
            groupId = requireArguments().getInt(ARG_PARAM_GROUP)
            index = requireArguments().getInt(ARG_PARAM_INDEX)
            val extraResult = requireArguments().getParcelable<ItemExtraResult>(ARG_PARAM_EXTRA)
            if (extraResult != null) {
                extraItems.addAll(extraResult.data)
                selectedBrand = extraResult.brand
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement SelectedServiceACItemCallback, or this cast throws
        // ClassCastException.
        selectedServiceListener = context as SelectedServiceACItemCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView: View =
            inflater.inflate(R.layout.fragment_service_ac_option_dialog, container)

        dismissButton = rootView.findViewById(R.id.dismiss)
        serviceList = rootView.findViewById(R.id.service_list_container)
        selectedItem = rootView.findViewById(R.id.selected_item)
        selectedItemContainer = rootView.findViewById(R.id.selected_item_container)
        brandContainer = rootView.findViewById(R.id.brand_type_container)
        saveBtn = rootView.findViewById(R.id.btn_save)


        dismissButton.setOnClickListener {
            dismiss()
        }

        // Saving needs at least one quantity above zero and a brand. For example, quantities [0,
        // 2, 1] with a brand set send two items and close the sheet; otherwise a toast shows and
        // the sheet stays open.
        saveBtn.setOnClickListener {
            val items = itemResults.filter { it.qty > 0 }
            val brands = selectedBrand
            if (items.isNotEmpty() && brands != null) {
                selectedServiceListener.onServiceSelected(index, ItemExtraResult(brands, items.toMutableList()))
                dismiss()
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.error_select_service_needed),
                    Toast.LENGTH_SHORT
                )
                    .show()
            }
        }

        loadItem()
        loadType()

        return rootView
    }


    private fun loadType() {
        for (data in brands) {
            val chip = (LayoutInflater.from(context).inflate(
                R.layout.view_default_chip,
                brandContainer,
                false
            ) as Chip).apply {
                this.id = View.generateViewId()
                this.text = data.brand
                // Only a check sets the brand, so unchecking a chip leaves the last chosen brand
                // in place.
                setOnCheckedChangeListener { _, b ->
                    if (b) {
                        selectedBrand = ACBrandData(groupId, data.brand)
                    }
                }
            }
            brandContainer.addView(chip)
            // Pre-checks the chip whose brand text equals the earlier selection; the match is on
            // the brand string alone.
            selectedBrand?.let {
                if (data.brand == it.brand) {
                    brandContainer.check(chip.id)
                }
            }

        }
    }

    private fun loadItem() {
        for ((index, item) in data.withIndex()) {
            val result = ItemResult(
                item.id,
                item.name,
                item.unit,
                item.service_duration
            )

            val view =
                LayoutInflater.from(context).inflate(R.layout.view_new_counter_item, null)
            val numberPicker =
                view.findViewById<NewNumberPickerView>(R.id.number_picker)
            val separator = view.findViewById<ImageView>(R.id.separator)
            // The row's list index becomes its position, which the listener receives back as pos
            // and uses to index itemResults.
            numberPicker.setPosition(index)

            // For example, formatted_price "50" and unit "pcs" give "50 /pcs".
            val unit = String.format("%s /%s", item.formatted_price, item.unit)
            numberPicker.setLabel(item.name, unit)

            numberPicker.setDescription(item.description)

            item.minimum?.let { numberPicker.setStarter(it) }

            // The loop runs in order, so inserting at index appends, and itemResults stays aligned
            // with data.
            itemResults.add(index, result)
            // Hides the separator on the last row only.
            if (index == data.size - 1) {
                separator.visibility = View.GONE
            }
            numberPicker.setListener(object : ItemClickListener {
                override fun onItemClick(pos: Int) {
                    // Negative positions are ignored and leave every quantity unchanged.
                    if (pos >= 0) {
                        itemResults[pos].qty = numberPicker.getValue()
                        showSelected()
                    }
                }
            })

            // Restores the earlier quantity for the matching id; if several extras share an id,
            // the last one wins.
            for (extra in extraItems) {
                if (extra.id == item.id) {
                    itemResults[index].qty = extra.qty
                    numberPicker.setValue(extra.qty)
                }
            }

            serviceList.addView(view)
        }
        // Builds the first summary after the pre-fill, so restored quantities show at once.
        showSelected()
    }

    /**
     * Lists each item with a positive quantity as "name qty", joined by ", ". For example, A at 2
     * and B at 1 give "A 2, B 1"; with nothing selected the whole container is hidden.
     */
    private fun showSelected() {
        val resultList = arrayListOf<String>()
        itemResults.filter { it.qty > 0 }.forEach {
            val name = String.format("%s %s", it.name, it.qty)
            resultList.add(name)
        }

        if (resultList.isEmpty()) {
            selectedItemContainer.visibility = View.GONE
        } else {
            selectedItem.text = resultList.joinToString(", ")
            selectedItemContainer.visibility = View.VISIBLE
        }
    }

    companion object {
        private const val ARG_PARAM = "data"
        private const val ARG_PARAM_GROUP = "group"
        private const val ARG_PARAM_BRAND = "brands"
        private const val ARG_PARAM_INDEX = "index"
        private const val ARG_PARAM_EXTRA = "extra"

        /**
         * The lists are copied into ArrayList because the Bundle stores parcelable array lists. A
         * null extraResult means there is no earlier choice to restore.
         */
        fun newInstance(
            index: Int,
            groupId: Int,
            brands: List<ACBrandData>,
            data: List<ServiceItemResponse>,
            extraResult: ItemExtraResult?
        ) =
            ServiceACItemDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_PARAM, ArrayList(data))
                    putParcelable(ARG_PARAM_EXTRA, extraResult)
                    putParcelableArrayList(ARG_PARAM_BRAND, ArrayList(brands))
                    putInt(ARG_PARAM_GROUP, groupId)
                    putInt(ARG_PARAM_INDEX, index)
                }
            }
    }
}
