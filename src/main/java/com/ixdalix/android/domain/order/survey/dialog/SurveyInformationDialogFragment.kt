/*
 * Collects a size value and free-text notes in a bottom sheet, checks the size against a minimum,
 * and returns both to the host. newInstance puts the earlier floor, notes, minimum and type code
 * into the arguments, and onCreate copies them into fields. onCreateView uses those fields to
 * choose the title, unit and hint and to prefill the inputs. The save button runs saveInfo, which
 * either shows an error on the floor field or calls the host callback bound in onAttach and
 * dismisses.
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

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView

import mehdi.sakout.fancybuttons.FancyButton

class SurveyInformationDialogFragment : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(
            floor: String,
            notes: String,
            minimum: Int,
            code: String
        ): SurveyInformationDialogFragment {
            val args = Bundle()
            args.putString("floor", floor)
            // Notes go under "note" and the code under "type"; onCreate must read these same keys.
            args.putString("note", notes)
            args.putInt("minimum", minimum)
            args.putString("type", code)
            val fragment = SurveyInformationDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var dismissButton: RelativeLayout
    private lateinit var saveBtn: FancyButton
    private lateinit var floorSize: TextInputLayout
    private lateinit var message: TextInputEditText
    private lateinit var infoTitle: FontTextView
    private lateinit var callback: SurveyInformationCallback
    private var typeCode: String = ""
    private var minimumArea: Int = 100
    private var floor: String = ""
    private var notes: String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement SurveyInformationCallback, or this cast throws
        // ClassCastException on attach.
        callback = context as SurveyInformationCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Each !! throws if the arguments lack that string, but newInstance always writes all
            // four keys.
            this.floor = requireArguments().getString("floor")!!
            this.notes = requireArguments().getString("note")!!
            this.minimumArea = requireArguments().getInt("minimum")
            this.typeCode = requireArguments().getString("type")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.fragment_survey_information_dialog, container)

        dismissButton = view.findViewById<RelativeLayout>(R.id.dismiss)
        saveBtn = view.findViewById<FancyButton>(R.id.btn_save)
        floorSize = view.findViewById<TextInputLayout>(R.id.floor_size)
        message = view.findViewById<TextInputEditText>(R.id.message)
        infoTitle = view.findViewById<FontTextView>(R.id.info_title)


        // "MP" and "PT" get their own titles; any other code, including the empty default, gets
        // the third title.
        val title: String =
            if (typeCode == "MP") "Luas Lantai" else if (typeCode == "PT") "Ukuran Kolam Renang" else "Luas Bangunan"

        val unit: String = if (typeCode == "PT") "m3" else "m2"

        infoTitle!!.text = title
        // With a minimum of 0 or less, no hint is set. For example, minimum 100 with code "PT"
        // formats the hint string with 100 and m3.
        if (minimumArea > 0 && floorSize!!.editText != null) {
            floorSize!!.editText!!.hint = String.format(
                resources.getString(R.string.luas_lantai_hint),
                minimumArea,
                unit
            )
        }
        dismissButton!!.setOnClickListener {
            dismiss()
        }
        saveBtn!!.setOnClickListener { saveInfo() }

        // Prefills the inputs with the values from newInstance, so a reopened sheet shows earlier
        // answers.
        floorSize!!.editText?.setText(floor)
        message!!.setText(notes)

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // setStyle must come before super.onCreateDialog, which builds the dialog with the chosen
        // theme.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogThemeNoFloating)
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expands the sheet to full height once it is shown, the same way
        // DeepPackageDialogFragment does.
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

    private fun saveInfo() {
        val floor = floorSize!!.editText?.text.toString()
        val notes = message!!.text.toString()
        // An empty field stops the save with a type-specific required-field error, and the
        // callback is not called.
        if (floor.isEmpty()) {
            val error =
                if (typeCode == "MP") "Silahkan isi Luas Lantai yang dibersihkan" else if (typeCode == "PT") "Silahkan isi Ukuran Kolam Renang yang dibersihkan" else getString(
                    R.string.error_enter_floor_size
                )
            floorSize!!.error = error
            return
        }
        val size = floor.toDoubleOrNull()
        if (size == null || size < minimumArea) {
            val error =
                if (typeCode == "MP") String.format("Luas Lantai Min. %sm2", minimumArea)
                else if (typeCode == "PT") String.format(
                    "Ukruan Kolam Min. %sm3",
                    minimumArea
                )
                else String.format(resources.getString(R.string.label_error_minim_move_in), minimumArea)
            floorSize!!.error = error;
            return
        }

        // The raw text is passed on, not the parsed number, so the host receives "120.5" exactly
        // as typed.
        callback!!.onInformationInput(floor, notes)
        dismiss()
    }
}
