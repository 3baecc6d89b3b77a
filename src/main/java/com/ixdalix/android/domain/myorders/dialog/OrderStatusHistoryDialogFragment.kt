/*
 * Shows an order's status history as a list in a bottom sheet. newInstance stores the entries as a
 * parcelable ArrayList under "data", onCreate restores them, and onCreateView binds them to a
 * fresh OrderStatusHistoryAdapter in a vertical RecyclerView. A dismiss button closes the sheet.
 */
package com.ixdalix.android.domain.myorders.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.domain.myorders.adapter.OrderStatusHistoryAdapter
import com.ixdalix.android.service.rest.response.myorder.OrderStatusHistoryResponse

class OrderStatusHistoryDialogFragment : BottomSheetDialogFragment() {

    private lateinit var dismissButton: RelativeLayout

    private lateinit var statusList: RecyclerView

    private var data: ArrayList<OrderStatusHistoryResponse> = ArrayList()

    private lateinit var adapter: OrderStatusHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments the list stays empty; with arguments but no "data" entry the non-null
        // assertion throws.
        arguments?.run {
            data = requireArguments().getParcelableArrayList("data")!!

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order_status_history_dialog, container, false)

        dismissButton = view.findViewById(R.id.dismiss)

        statusList = view.findViewById(R.id.order_status)

        dismissButton.setOnClickListener {
            dismiss()
        }

        // A new adapter is made on every view creation, and the list kept from onCreate is handed
        // to it each time.
        adapter = OrderStatusHistoryAdapter()

        statusList.layoutManager = LinearLayoutManager(context)
        statusList.adapter = adapter

        adapter.swap(data)

        return view
    }

    companion object {
        fun newInstance(data: List<OrderStatusHistoryResponse>): OrderStatusHistoryDialogFragment {
            val arg = Bundle()
            // Copied into an ArrayList since putParcelableArrayList accepts only that type.
            arg.putParcelableArrayList("data", ArrayList(data))
            val fragment = OrderStatusHistoryDialogFragment()
            fragment.arguments = arg
            return fragment
        }
    }
}
