/*
 * Bottom sheet that asks the user to accept the terms and conditions before continuing. onCreate
 * reads the terms URL from the arguments set by newInstance. onCreateView binds the views and
 * turns the first occurrence of the terms title in the description into a colored link that opens
 * TermConditionActivity_ with that URL. It also enables Next only while the switch is on. Next
 * reports to the TermConditionCallback that the host Context must implement, and the sheet does
 * not dismiss itself then.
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
import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.setting.tnc.TermConditionActivity_
import mehdi.sakout.fancybuttons.FancyButton

class TermConditionDialogFragment : BottomSheetDialogFragment() {
    /**
     * Stays empty when no URL was given.
     */
    private var url: String = ""
    private lateinit var dismissButton: RelativeLayout
    private lateinit var tncDescription: FontTextView
    private lateinit var tncSwitch: SwitchMaterial
    private lateinit var nextBtn: FancyButton

    private lateinit var termConditionCallback: TermConditionCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getString with a default returns "" both when the key is absent and when newInstance
            // stored a null url.
            url = requireArguments().getString("url", "")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host Context does not implement TermConditionCallback.
        termConditionCallback = context as TermConditionCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_term_condition_dialog, container)

        dismissButton = v.findViewById(R.id.dismiss)
        tncDescription = v.findViewById(R.id.tnc_description)
        tncSwitch = v.findViewById(R.id.tnc_switch)
        nextBtn = v.findViewById(R.id.btn_next)

        // Next starts disabled, so the terms must be accepted through the switch first.
        nextBtn.isEnabled = false

        // Only the first match of the terms title gets the color, the style and the click
        // handling.
        SpanEZ.from(tncDescription)
            .withContent(R.string.label_new_tnc_content)
            .foregroundColor(Word.findFirst(getString(R.string.terms_conditions)), R.color.colorPrimary)
            .style(Word.findFirst(getString(R.string.terms_conditions)), 4)
            .clickable(Word.findFirst(getString(R.string.terms_conditions))) {
                // Opens the terms screen with the URL read in onCreate and a fixed title.
                TermConditionActivity_.intent(this)
                    .url(url)
                    .viewTitle(getString(R.string.label_term_cond))
                    .start()
            }.apply()

        // Turning the switch off disables Next again.
        tncSwitch.setOnCheckedChangeListener { _, isChecked ->
            nextBtn.isEnabled = isChecked
        }

        dismissButton.setOnClickListener {
            dismiss()
        }

        nextBtn.setOnClickListener {
            // Leaves dismissal to the host.
            termConditionCallback.onNext()
        }

        return v
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Expands the sheet fully once it is shown, the same way ServiceOptionItemDialogFragment
        // does.
        dialog.setOnShowListener {
            val bottomSheet: FrameLayout = (it as BottomSheetDialog).findViewById(R.id.design_bottom_sheet)!!
            val bottomSheetBehavior = BottomSheetBehavior.from<View?>(bottomSheet)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    companion object {
        /**
         * url may be null; onCreate then falls back to an empty string.
         */
        fun newInstance(url: String?): TermConditionDialogFragment {
            val args = Bundle()
            args.putString("url", url)
            val fragment = TermConditionDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
