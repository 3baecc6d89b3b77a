/*
 * Shows a bottom sheet of service questions as checkable rows and returns the chosen answers to
 * the host through SelectedAcProblemCallback. newInstance packs the question list and any earlier
 * selection into fragment arguments, onCreate reads them, and loadItem turns them into rows when
 * the view is created. Answers live in selectedAnswer, keyed by question id: a plain question
 * stores its problem text, while a question with a free-text field stores whatever is typed.
 * Submitting hands that map to the host and closes the sheet, and the dismiss button closes it
 * without reporting anything.
 */
package com.ixdalix.android.domain.order.airconditioner.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.order.airconditioner.model.items.ProblemExtra
import com.ixdalix.android.service.rest.response.service.ServiceQuestionResponse
import mehdi.sakout.fancybuttons.FancyButton

class ACProblemDialogFragment : BottomSheetDialogFragment() {

    private var data: ArrayList<ServiceQuestionResponse> = arrayListOf()
    /**
     * Holds the earlier answers passed in by the caller and is used only to pre-check rows, while
     * new edits go to selectedAnswer.
     */
    private var selectedProblem: Map<Int, String> = mapOf()
    private lateinit var dismissButton: RelativeLayout
    private lateinit var questionList: LinearLayout
    private lateinit var selectedProblemListener:SelectedAcProblemCallback
    private val selectedAnswer = mutableMapOf<Int, String>()
    private lateinit var submitButton: FancyButton



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):
        View {
        val dialogMainView = inflater.inflate(R.layout.fragment_ac_problem_dialog, container)
        dismissButton = dialogMainView.findViewById(R.id.dismiss)
        questionList = dialogMainView.findViewById(R.id.question_list)
        submitButton = dialogMainView.findViewById(R.id.btn_submit)
        dismissButton.setOnClickListener { dismiss() }
        submitButton.setOnClickListener {
            selectedProblemListener.onSelected(selectedAnswer)
            dismiss()
        }
        loadItem()
        return dialogMainView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Both arguments are force-unwrapped, so a bundle that lacks either key fails here,
            // and with no bundle at all the empty defaults stay.
            data = requireArguments().getParcelableArrayList(ARG_DATA)!!
            selectedProblem = requireArguments().getParcelable<ProblemExtra>(ARG_SELECTED_PROBLEM)!!.problems
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement SelectedAcProblemCallback, otherwise this cast throws
        // when the fragment attaches.
        selectedProblemListener = context as SelectedAcProblemCallback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { dialogInterface ->
            val bottomSheetDialog = dialogInterface as BottomSheetDialog
            val bottomSheetInternal = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            // Opens the sheet fully expanded as soon as it is shown rather than in its default
            // collapsed state.
            BottomSheetBehavior.from(bottomSheetInternal).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    private fun loadItem(){
        data.forEachIndexed { index, it ->
            val item: View = LayoutInflater.from(context).inflate(R.layout.view_item_question, null)
            val dialogName: FontTextView = item.findViewById(R.id.item_name)
            val checkBox: CheckBox = item.findViewById(R.id.item_check)
            val otherField: TextInputEditText = item.findViewById(R.id.other_field)
            val separator: ImageView = item.findViewById(R.id.separator)

            // The earlier selection is restored before the listeners below are attached, so
            // setting the check box and text fires neither of them, and selectedAnswer has to be
            // filled by hand here. For example, a prior entry of 3 to "Leaking" leaves row 3
            // checked and sets selectedAnswer[3] to "Leaking".
            if(selectedProblem.containsKey(it.id)) {
                checkBox.isChecked = true
                selectedAnswer[it.id] = selectedProblem[it.id]!!
                if (it.field) {
                    otherField.visibility = View.VISIBLE
                    otherField.setText(selectedProblem[it.id]!!)
                }
            }
            dialogName.text = it.problem

            checkBox.setOnCheckedChangeListener {  _: CompoundButton, isChecked: Boolean ->
                if (it.field) {
                    if(isChecked){
                        otherField.visibility = View.VISIBLE
                        selectedAnswer[it.id] = otherField.text.toString()
                    }else{
                        otherField.visibility = View.GONE
                        selectedAnswer.remove(it.id)
                    }
                } else {
                    if(isChecked){
                        selectedAnswer[it.id] = it.problem
                    }else{
                        selectedAnswer.remove(it.id)
                    }
                }
            }
            otherField.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                override fun afterTextChanged(s: Editable?) {
                    // Keeps the stored answer in step with typing, so submit sends the latest
                    // text.
                    selectedAnswer[it.id] = s.toString()
                }

            })

            // The last row gets no separator line.
            if(index == data.size-1){
                separator.visibility = View.GONE
            }
            questionList.addView(item)
        }
    }

    companion object {
        const val ARG_DATA = "data"
        const val ARG_SELECTED_PROBLEM = "selectedProblem"
        fun newInstance(
            questions: List<ServiceQuestionResponse>,
            selectedProblem: Map<Int,String>
        ): ACProblemDialogFragment {
            val bundle = Bundle()
            // The map is wrapped in ProblemExtra so it can travel as a Parcelable, and onCreate
            // unwraps it through its problems property.
            bundle.putParcelableArrayList(ARG_DATA, ArrayList(questions))
            bundle.putParcelable(ARG_SELECTED_PROBLEM, ProblemExtra(selectedProblem))
            val fragment = ACProblemDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
