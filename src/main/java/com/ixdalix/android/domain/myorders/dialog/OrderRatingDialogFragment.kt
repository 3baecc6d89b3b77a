/*
 * Shows a bottom sheet where a customer rates an order and may pick a tip, then hands the answers
 * to the parent fragment. The tips arrive in the arguments built by newInstance and become one
 * chip each. Four chip groups set the ontime, quality, attitude and grooming flags, and checking a
 * tip chip sets selectedTip. Save forwards everything through DialogRatingCallback only when at
 * least one star is given.
 */
package com.ixdalix.android.domain.myorders.dialog

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.Toast

import com.calvetro.spanez.SpanEZ
import com.calvetro.spanez.locators.Word
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.textfield.TextInputEditText
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.order.CleanerTips

import mehdi.sakout.fancybuttons.FancyButton

class OrderRatingDialogFragment : BottomSheetDialogFragment() {

    /**
     * Resolved in onCreate from the parent fragment, so the dialog must be shown from a fragment
     * implementing DialogRatingCallback; otherwise the cast throws ClassCastException.
     */
    private lateinit var ratingCallback: DialogRatingCallback

    private lateinit var dismissButton: RelativeLayout

    private lateinit var ratingApp: FancyButton
    private lateinit var rating: RatingBar
    private lateinit var message: TextInputEditText
    private lateinit var tips: ChipGroup
    private lateinit var save: FancyButton

    /**
     * Stays null when no tip chip is checked and is then passed as null to onSubmit.
     */
    private var selectedTip: CleanerTips? = null

    private var dataTips: List<CleanerTips> = ArrayList()
    /**
     * Each flag starts at 1, so an unanswered group is reported the same as a positive answer.
     */
    private var ontime = 1
    private var quality = 1
    private var attitude = 1
    private var grooming = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            // When arguments exist but carry no "tips" list, the non-null assertion throws;
            // without arguments dataTips stays empty and no tip chips are added.
            dataTips = requireArguments().getParcelableArrayList("tips")!!
        }
        this.ratingCallback = parentFragment as DialogRatingCallback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The sheet container only exists once the dialog is shown, so the behavior is changed in
        // the show listener.
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            // Opens fully expanded instead of at the collapsed peek height.
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order_rating_dialog, container, false)

        dismissButton = view.findViewById(R.id.dismiss)

        ratingApp = view.findViewById(R.id.rating_app)

        rating = view.findViewById(R.id.rating)
        message = view.findViewById(R.id.message)
        tips = view.findViewById(R.id.tips)
        save = view.findViewById(R.id.save)

        // Each checked chip maps to 1 for the positive answer, 0 otherwise
        view.findViewById<ChipGroup>(R.id.rating_ontime).setOnCheckedChangeListener { chipGroup, i ->
            val chip: Chip = chipGroup.findViewById<Chip>(i) ?: run { ontime = 1; return@setOnCheckedChangeListener }
            // A null lookup means the group was cleared, which resets the flag to 1; otherwise
            // "Iya" gives 1 and any other chip text gives 0.
            ontime = if (chip.text.toString() == "Iya") 1 else 0
        }
        view.findViewById<ChipGroup>(R.id.rating_quality).setOnCheckedChangeListener { chipGroup, i ->
            val chip: Chip = chipGroup.findViewById<Chip>(i) ?: run { quality = 1; return@setOnCheckedChangeListener }
            // The quality, attitude and grooming groups follow the same rule, with "Baik" as the
            // text that yields 1.
            quality = if (chip.text.toString() == "Baik") 1 else 0
        }
        view.findViewById<ChipGroup>(R.id.rating_attitude).setOnCheckedChangeListener { chipGroup, i ->
            val chip: Chip = chipGroup.findViewById<Chip>(i) ?: run { attitude = 1; return@setOnCheckedChangeListener }
            attitude = if (chip.text.toString() == "Baik") 1 else 0
        }
        view.findViewById<ChipGroup>(R.id.rating_grooming).setOnCheckedChangeListener { chipGroup, i ->
            val chip: Chip = chipGroup.findViewById<Chip>(i) ?: run { grooming = 1; return@setOnCheckedChangeListener }
            grooming = if (chip.text.toString() == "Baik") 1 else 0
        }

        SpanEZ.from(view.findViewById<FontTextView>(R.id.title_rate_helper))
            .withContent("Anda dapat Rp 500 KlikWallet Gratis!")
            .foregroundColor(Word.findAll("Rp 500 KlikWallet"), R.color.darkOrange)
            .apply()

        ratingApp.setOnClickListener {
            val appPackageName =
                activity?.packageName
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("market://details?id=$appPackageName")
            )
            try {
                startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }

        dismissButton.setOnClickListener {
            dismiss()
        }

        // Each chip is inflated without attaching so it can be configured before being added to
        // the tips group.
        for (tip in dataTips) {
            val chip: Chip = LayoutInflater.from(context)
                .inflate(R.layout.view_default_chip, tips, false) as Chip
            // Chips all come from the same layout, so each needs a distinct id for the group to
            // track which one is checked.
            chip.id = View.generateViewId()
            chip.text = tip.formatted_tip_amount

            // Checking stores this chip's tip and unchecking clears selectedTip.
            chip.setOnCheckedChangeListener { compoundButton, b ->
                selectedTip = if (b) {
                    tip
                } else {
                    null
                }
            }

            tips.addView(chip)
        }

        save.setOnClickListener {
            // Zero stars blocks submission: the toast is shown and the sheet stays open.
            if (rating.rating > 0) {
                // Truncates the float star value, e.g. 3.5 becomes 3.
                val r = rating.rating.toInt()

                // Feedback is passed as typed, possibly empty; the sheet dismisses only after the
                // callback returns.
                ratingCallback.onSubmit(
                    r,
                    ontime,
                    quality,
                    attitude,
                    grooming,
                    message.text.toString(),
                    selectedTip
                )

                dismiss()
            } else {
                Toast.makeText(context, "Tolong berikan penilaian anda", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        return view
    }

    companion object {
        /**
         * Wraps the tips in an ArrayList because putParcelableArrayList accepts only that type;
         * onCreate reads them back under the same "tips" key.
         */
        fun newInstance(tips: List<CleanerTips>): OrderRatingDialogFragment {
            val arg = Bundle()
            arg.putParcelableArrayList("tips", ArrayList(tips))
            val fragment = OrderRatingDialogFragment()
            fragment.arguments = arg
            return fragment
        }
    }
}
