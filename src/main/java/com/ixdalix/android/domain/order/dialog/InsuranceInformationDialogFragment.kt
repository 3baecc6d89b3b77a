/*
 * Shows insurance details in a bottom sheet that opens fully expanded, with three tabs for
 * benefits, how to claim, and terms. newInstance puts the InsuranceInfoResponse into the
 * arguments, onCreate reads it back into info, and onCreateView renders its HTML or markdown text
 * with Markwon. Each tab selection renders its own text into its own view and shows only that
 * view. The view fields are lateinit and assigned in onCreateView, so they are usable only after
 * it has run.
 */
package com.ixdalix.android.domain.order.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.order.InsuranceInfoResponse
import io.noties.markwon.Markwon
import io.noties.markwon.html.HtmlPlugin

class InsuranceInformationDialogFragment : BottomSheetDialogFragment() {
    /**
     * Null until onCreate reads the arguments; onCreateView dereferences it with !!, so the
     * fragment needs arguments holding a "data" entry, as newInstance sets up.
     */
    var info: InsuranceInfoResponse? = null

    companion object {
        fun newInstance(info: InsuranceInfoResponse): InsuranceInformationDialogFragment {
            val args = Bundle()
            // The key has to match the one read back in onCreate.
            args.putParcelable("data", info)

            val fragment = InsuranceInformationDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: BottomSheetDialog =
            super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet view exists only once the dialog is shown, so the expand is done in the show
        // listener rather than right after creation.
        dialog.setOnShowListener { dialogInterface ->
            // Open the bottom sheet fully expanded once it is shown
            val dialogC = dialogInterface as BottomSheetDialog
            // Looks up the Material bottom sheet container by its library id; the cast assumes
            // that container is a FrameLayout.
            val bottomSheet =
                dialogC.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            BottomSheetBehavior.from<View>(bottomSheet).state =
                BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            info = requireArguments().getParcelable("data")
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_insurance_information_dialog, container)
        dismissButton = view.findViewById(R.id.dismiss)
        benefitsContainer = view.findViewById(R.id.benefits_container)
        benefits = view.findViewById(R.id.benefits)
        htc = view.findViewById(R.id.htc)
        policy = view.findViewById(R.id.policy)

        dismissButton.setOnClickListener { dismiss() }

        // The HtmlPlugin lets the server text mix HTML tags with markdown; one instance is shared
        // by the initial render and all tab switches.
        val markwon = Markwon
                .builder(requireContext())
                .usePlugin(HtmlPlugin.create())
                .build()

        // The first added tab becomes selected without the listener below being attached yet, so
        // the benefits text is rendered here up front.
        var node = markwon.parse(info!!.benefits)
        var markdown = markwon.render(node)
        markwon.setParsedMarkdown(benefits, markdown)


        tabLayout = view.findViewById(R.id.tabLayout)
        tabLayout.addTab(tabLayout.newTab().setText("Manfaat"))
        tabLayout.addTab(tabLayout.newTab().setText("Cara Klaim"))
        tabLayout.addTab(tabLayout.newTab().setText("S & K"))
        // Text is re-parsed on every selection instead of being cached; position 0 is benefits, 1
        // is how_to_claim, and any other position is privacy_policy.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    when (tab.position) {
                        0 -> {
                            node = markwon.parse(info!!.benefits)
                            markdown = markwon.render(node)
                            markwon.setParsedMarkdown(benefits, markdown)

                            // The benefits text sits inside its own container, so the container is
                            // toggled rather than the text view; exactly one of the three sections
                            // is visible at a time.
                            benefitsContainer.visibility = View.VISIBLE
                            htc.visibility = View.GONE
                            policy.visibility = View.GONE
                        }
                        1 -> {
                            node = markwon.parse(info!!.how_to_claim)
                            markdown = markwon.render(node)
                            markwon.setParsedMarkdown(htc, markdown)

                            benefitsContainer.visibility = View.GONE
                            htc.visibility = View.VISIBLE
                            policy.visibility = View.GONE
                        }
                        else -> {
                            node = markwon.parse(info!!.privacy_policy)
                            markdown = markwon.render(node)
                            markwon.setParsedMarkdown(policy, markdown)

                            benefitsContainer.visibility = View.GONE
                            htc.visibility = View.GONE
                            policy.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // Reselecting the current tab leaves the rendered text and visibility as they are.
            override fun onTabUnselected(tab: TabLayout.Tab?) { }

            override fun onTabReselected(tab: TabLayout.Tab?) { }
        })

        return view
    }

    /**
     * Assigned in onCreateView; reading any of these lateinit views before then throws.
     */
    private lateinit var tabLayout: TabLayout

    private lateinit var dismissButton: RelativeLayout

    lateinit var benefits: FontTextView
    lateinit var htc: FontTextView
    lateinit var policy: FontTextView

    lateinit var benefitsContainer: LinearLayout
}
