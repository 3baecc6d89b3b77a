/*
 * Shows a bottom sheet where the user picks one brand from a list and one type from a group of
 * chips, then sends the pair to the hosting context. newInstance puts the brand list, the type
 * list and any earlier choice into the arguments. onCreate reads them back, and onCreateView fills
 * the adapter and builds the chips, highlighting the earlier choice again. Taps on list items and
 * chips update the selection fields. Save only goes through when both a brand and a type are set,
 * so a half-filled choice is never sent.
 */
package com.ixdalix.android.domain.order.carcleaning.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.order.carcleaning.dialog.adapter.CarBrandAdapter
import com.ixdalix.android.domain.order.carcleaning.model.items.ItemTypeExtra
import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData
import com.ixdalix.android.service.local.domain.carbrand.model.CarTypeData
import mehdi.sakout.fancybuttons.FancyButton

class CarTypeDialogFragment : BottomSheetDialogFragment(), ItemClickListener {
    private lateinit var carBrandList: RecyclerView
    private lateinit var carTypeChip: ChipGroup
    private lateinit var dismissButton: RelativeLayout
    private var brandData = arrayListOf<CarBrandData>()
    private var carTypeData = arrayListOf<CarTypeData>()
    /**
     * The three fields below hold the current choice; onItemClick sets brand and position
     * together, and onCreate sets all three together from the earlier choice.
     */
    private var selectedBrand: String? = null
    private var selectedType: String? = null
    private var selectedBrandPos: Int? = null
    private lateinit var adapter: CarBrandAdapter
    private lateinit var saveBtn: FancyButton

    private lateinit var listener: SelectedCarTypeCallback

    companion object {
        /**
         * The lists are copied into ArrayLists because a Bundle stores only ArrayList parcelables;
         * selectedData may be null when nothing was chosen before.
         */
        fun newInstance(brands: List<CarBrandData>, type: List<CarTypeData>, selectedData: ItemTypeExtra?): CarTypeDialogFragment {
            val args = Bundle().apply {
                putParcelableArrayList("brand", ArrayList(brands))
                putParcelableArrayList("type", ArrayList(type))
                putParcelable("selectedData", selectedData)
            }
            val fragment = CarTypeDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The non-null assertions depend on newInstance always putting both lists into the
            // arguments.
            brandData = arguments!!.getParcelableArrayList("brand")!!
            carTypeData = arguments!!.getParcelableArrayList("type")!!
            val data: ItemTypeExtra? = arguments!!.getParcelable("selectedData")
            // Without an earlier choice the selection stays null, and save is refused until the
            // user picks.
            if (data != null) {
                selectedBrand = data.brand
                selectedType = data.type
                selectedBrandPos = data.brandPos
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement SelectedCarTypeCallback, otherwise this cast throws as
        // soon as the fragment attaches.
        listener = context as SelectedCarTypeCallback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Opens the sheet fully expanded on show, so the list and the chips are not cut off at the
        // default peek height.
        dialog.setOnShowListener { dialogInterface ->
            val d = dialogInterface as BottomSheetDialog
            val bottomSheet = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behaviour = BottomSheetBehavior.from(bottomSheet!!)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_cart_type_dialog, container)
        carBrandList = view.findViewById(R.id.car_brand)
        carTypeChip = view.findViewById(R.id.car_type_chip)
        dismissButton = view.findViewById(R.id.dismiss)
        dismissButton.setOnClickListener {
            dismiss()
        }
        saveBtn = view.findViewById(R.id.btn_save)
        saveBtn.setOnClickListener {
            // The brand position is only asserted once the brand is known to be set, because both
            // are always assigned together.
            if (selectedType != null && selectedBrand != null) {
                listener.onSelectedType(ItemTypeExtra(selectedType!!, selectedBrand!!, selectedBrandPos!!))
                dismiss()
            } else {
                Toast.makeText(context, getString(R.string.label_error_select_car_information), Toast.LENGTH_SHORT).show()
            }
        }

        adapter = CarBrandAdapter()
        adapter.setListener(this)
        carBrandList.layoutManager = LinearLayoutManager(context)
        carBrandList.adapter = adapter
        adapter.setData(brandData)
        // Restores the highlight for the position saved with the earlier brand.
        if (selectedBrand != null) {
            adapter.setSelected(selectedBrandPos!!)
        }

        // Chips can only be built after carTypeChip has been found in the inflated view.
        loadType()

        return view
    }

    /**
     * Adds one chip per type, each with a generated id, so that ChipGroup.check can find it by id.
     */
    private fun loadType() {
        carTypeData.forEach {
            val layoutInflater = LayoutInflater.from(context)
            val chip = layoutInflater.inflate(R.layout.view_default_chip, carTypeChip, false) as Chip
            chip.id = View.generateViewId()
            chip.text = it.type
            // Unchecking a chip leaves selectedType unchanged; only a chip that becomes checked
            // replaces it.
            chip.setOnCheckedChangeListener{ _, isChecked ->
                if (isChecked) {
                    selectedType = it.type
                }
            }
            carTypeChip.addView(chip)
            // The chip is checked only after it has been added, because the group looks up the
            // child by its id. For example, an earlier type "SUV" checks only the chip whose text
            // is "SUV".
            if (selectedType != null) {
                if (it.type == selectedType) {
                    carTypeChip.check(chip.id)
                }
            }
        }
    }

    /**
     * Stores the brand's name and its list position, then passes the position on to the adapter.
     */
    override fun onItemClick(pos: Int) {
        selectedBrand = adapter.getItem(pos).brand.name
        selectedBrandPos = pos

        adapter.checked(pos)
    }
}
