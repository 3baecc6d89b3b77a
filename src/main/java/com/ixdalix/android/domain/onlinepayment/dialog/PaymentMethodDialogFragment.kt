/*
 * Shows a bottom sheet listing payment methods and hands the one the user taps to the host
 * activity. newInstance packs the list into the arguments under "data", and onCreate reads it
 * back. onCreateView builds the list with a PaymentMethodAdapter that reports taps to onItemClick.
 * onItemClick passes the chosen item to the SelectedPaymentCallback captured in onAttach, then
 * closes the sheet.
 */
package com.ixdalix.android.domain.onlinepayment.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.domain.onlinepayment.SelectedPaymentCallback
import com.ixdalix.android.domain.onlinepayment.adapter.PaymentMethodAdapter
import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

/**
 * A fragment representing a list of Items.
 *
 *
 * Activities containing this fragment MUST implement the [SelectedPaymentCallback]
 * interface.
 */
class PaymentMethodDialogFragment : BottomSheetDialogFragment(), ItemClickListener {

    private lateinit var paymentList: RecyclerView
    private lateinit var dismissButton: RelativeLayout
    private lateinit var selectListener: SelectedPaymentCallback
    private lateinit var adapter: PaymentMethodAdapter
    private var data: ArrayList<PaymentGenericResponse> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Arguments built by newInstance always hold "data"; arguments without that key would
            // make the !! throw NullPointerException. Without arguments the list stays empty.
            data = requireArguments().getParcelableArrayList("data")!!
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException when the host context does not implement
        // SelectedPaymentCallback, so only such hosts can show this fragment.
        selectListener = context as SelectedPaymentCallback
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_payment_method_dialog, container, false)

        dismissButton = view.findViewById(R.id.dismiss)
        paymentList = view.findViewById(R.id.payment_method_list)

        dismissButton.setOnClickListener {
            dismiss()
        }
        this.adapter = PaymentMethodAdapter()
        adapter.setListener(this)
        paymentList.layoutManager = LinearLayoutManager(context)
        paymentList.adapter = adapter

        // data was filled in onCreate, which runs before onCreateView, so the adapter receives the
        // full list here.
        adapter.swapData(data)

        return view
    }

    override fun onItemClick(pos: Int) {
        // pos comes from the adapter's click report and is resolved through the same adapter.
        val selected = adapter.getItem(pos)
        selectListener.onSelectedData(selected)
        dismiss()
    }


    companion object {
        fun newInstance(data: List<PaymentGenericResponse>): PaymentMethodDialogFragment {
            val bundle = Bundle()
            // Copies into an ArrayList because putParcelableArrayList accepts only ArrayList, not
            // a plain List.
            bundle.putParcelableArrayList("data", ArrayList(data))
            val fragment = PaymentMethodDialogFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
