/*
 * Shows a list of PaketResponse items in a bottom sheet and hands the tapped one back to the host
 * activity. newInstance packs the list into the arguments, onCreate unpacks it, and onCreateView
 * gives it to the adapter, which reports taps through onItemClick. The chosen item goes to
 * selectListener, which onAttach takes from the context, and then the sheet closes.
 */
package com.ixdalix.android.domain.prepaid.dialog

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
import com.ixdalix.android.domain.prepaid.SelectedPrepaidCallback
import com.ixdalix.android.domain.prepaid.adapter.PrepaidItemDialogAdapter
import com.ixdalix.android.service.rest.response.prepaid.PaketResponse

class PrepaidItemDialogFragment : BottomSheetDialogFragment(), ItemClickListener {

  private lateinit var prepaidList: RecyclerView

  private lateinit var dismissButton: RelativeLayout
  private lateinit var selectListener: SelectedPrepaidCallback
  private lateinit var adapter: PrepaidItemDialogAdapter

  /**
   * Starts empty, so the adapter still gets a list when no arguments were set.
   */
  private var data: ArrayList<PaketResponse> = arrayListOf()

  companion object {
    fun newInstance(data: List<PaketResponse>): PrepaidItemDialogFragment {
      val args = Bundle()
      // The list is copied into an ArrayList because the Bundle stores parcelable lists in that
      // form. onCreate reads it back under the same "data" key.
      args.putParcelableArrayList("data", ArrayList(data))
      val frag = PrepaidItemDialogFragment()
      frag.arguments = args
      return frag
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (arguments != null) {
      // Arguments built by newInstance always carry "data", which the non-null assertion relies
      // on.
      data = requireArguments().getParcelableArrayList<PaketResponse>("data")!!
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The host context must implement SelectedPrepaidCallback, or this cast throws.
    selectListener = context as SelectedPrepaidCallback
  }

  override fun onCreateView(
          inflater: LayoutInflater,
          container: ViewGroup?,
          savedInstanceState: Bundle?
  ): View {
    val view = inflater.inflate(R.layout.fragment_prepaid_item_dialog, container, false)

    dismissButton = view.findViewById(R.id.dismiss)
    prepaidList = view.findViewById(R.id.prepaid_list)

    dismissButton.setOnClickListener { dismiss() }

    adapter = PrepaidItemDialogAdapter()

    prepaidList.layoutManager = LinearLayoutManager(context)
    adapter.setListener(this)
    prepaidList.adapter = adapter

    adapter.swapData(data)

    return view
  }

  /**
   * pos is an adapter position. The item reaches the host before the sheet closes.
   */
  override fun onItemClick(pos: Int) {
    val item = adapter.getItem(pos)
    selectListener.onSelectedData(item)
    dismiss()
  }
}
