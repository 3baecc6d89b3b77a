/*
 * Lets the user apply a voucher to an order from a bottom sheet. It lists the available promos
 * passed in through newInstance and copies a tapped promo's code into the input field. When the
 * use-code button is pressed, it sends the code to the server for checking, together with the
 * service, branch, price and location. A successful check goes to the host through
 * SelectedPromoCallback and closes the sheet, while a failure shows a message under the input.
 * Arguments are read in onCreate and views are built in onCreateView; the single pending request
 * is cancelled when the view is destroyed.
 */
package com.ixdalix.android.domain.order.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crystal.crystalpreloaders.widgets.CrystalPreloader
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.ItemClickListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.order.dialog.adapter.OrderPromoAdapter
import com.ixdalix.android.service.rest.ApiService
import com.ixdalix.android.service.rest.form.promo.CheckPromoForm
import com.ixdalix.android.service.rest.response.address.AddressResponse
import com.ixdalix.android.service.rest.response.promo.AvailablePromo
import com.ixdalix.android.service.rest.response.promo.PromoResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import mehdi.sakout.fancybuttons.FancyButton

class OrderPromoDialogFragment : BottomSheetDialogFragment(),
    ItemClickListener {

    /**
     * Promos shown in the list. This is set only in onCreate from the "data" argument, so the
     * fragment has to be built with newInstance before onCreateView reads it.
     */
    private lateinit var data: ArrayList<AvailablePromo>

    /**
     * The host context, cast in onAttach. It receives the voucher name and code after a successful
     * check.
     */
    private lateinit var selectListener: SelectedPromoCallback

    private lateinit var adapter: OrderPromoAdapter

    private lateinit var dismissButton: RelativeLayout

    private lateinit var enterCode: EditText
    private lateinit var error: FontTextView
    private lateinit var useCode: FancyButton
    private lateinit var promoList: RecyclerView
    private lateinit var loader: CrystalPreloader

    /**
     * Kept as text and passed into CheckPromoForm as is. It stays "0" when no price argument is
     * given.
     */
    private var basePrice = "0"
    private var address: AddressResponse? = null

    /**
     * A value of 0 makes checkPromo refuse to send a request and show the empty-voucher error
     * instead.
     */
    private var serviceId = 0
    /**
     * Sent to the server as the catalog id. newInstance stores 0 here when branchId is null.
     */
    private var branchId = 0

    /**
     * The one check in flight. It is disposed before a new check starts and again in
     * onDestroyView.
     */
    private var promoRequest: Disposable? = null

    companion object {
        /**
         * Packs every parameter into the arguments Bundle, which the framework keeps across
         * fragment recreation. A null price becomes "0" and a null branch becomes 0; for example,
         * newInstance(list, 5, branchId = null) stores branch 0.
         */
        fun newInstance(
            data: List<AvailablePromo>,
            serviceId: Int,
            address: AddressResponse? = null,
            basePrice: String? = null,
            branchId: Int?
        ): OrderPromoDialogFragment {
            return OrderPromoDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("data", ArrayList(data))
                    putInt("serviceId", serviceId)
                    putParcelable("address", address)
                    putString("price", basePrice ?: "0")
                    putInt("branch", branchId ?: 0)
                }
            }
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException unless the context the fragment attaches to
        // implements SelectedPromoCallback.
        selectListener = context as SelectedPromoCallback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! asserts rely on newInstance having stored these keys. The price is never null
            // because newInstance substitutes "0" for it.
            data = requireArguments().getParcelableArrayList("data")!!
            serviceId = requireArguments().getInt("serviceId")
            address = requireArguments().getParcelable("address")
            basePrice = requireArguments().getString("price")!!
            branchId = requireArguments().getInt("branch")
        }


    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Runs when the dialog appears: it looks up the Material bottom sheet container and opens
        // it half expanded instead of in its default state.
        dialog.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout?>(
                R.id.design_bottom_sheet
            )
            val behaviour = BottomSheetBehavior.from(bottomSheet!!)
            behaviour.state = BottomSheetBehavior.STATE_HALF_EXPANDED
        }

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_order_promo_dialog, container)

        dismissButton = view.findViewById(R.id.dismiss)
        dismissButton.setOnClickListener {
            dismiss()
        }

        enterCode = view.findViewById(R.id.promo_input)
        error = view.findViewById(R.id.error)
        // Focus goes to the code field so the user can type straight away.
        enterCode.requestFocus()

        useCode = view.findViewById(R.id.use_code)

        promoList = view.findViewById(R.id.promo_list)
        loader = view.findViewById(R.id.loader)
        // Only this button triggers a server check; tapping a list item just fills the field.
        useCode.setOnClickListener {
            checkPromo()
        }

        adapter = OrderPromoAdapter()
        adapter.setListener(this)
        promoList.layoutManager = LinearLayoutManager(context)

        promoList.adapter = adapter
        // Fills the list with the promos from the arguments. Taps on items come back through
        // onItemClick.
        adapter.swap(data)


        return view
    }

    /**
     * Copies the tapped promo's voucher code into the input without checking it, so the user still
     * has to press use code to apply it.
     */
    override fun onItemClick(pos: Int) {
        val item = adapter.getItem(pos)
        enterCode.setText(item.voucher_code)
    }

    /**
     * Validates the input locally, then posts a CheckPromoForm. The reply is routed either to the
     * host callback or to the error label.
     */
    private fun checkPromo() {
        // Clears any previous message before a new attempt.
        error.visibility = View.GONE
        val value = enterCode.text.toString()
        // A blank code or a service id of 0 stops here with the empty-voucher message, and no
        // request is sent.
        if (value.isEmpty() || serviceId == 0) {
            error.text = getString(R.string.label_error_voucher_empty)
            error.visibility = View.VISIBLE
            return
        }
        val apiService = ApiService.create(requireContext())
        val catalogId = branchId
        // Location falls back to 0.0 when no address was passed; for example, a null address sends
        // latitude 0.0 and longitude 0.0.
        val form = CheckPromoForm(serviceId,
            value,
            basePrice,
            catalogId,
            address?.latitude ?: 0.0,
            address?.longitude ?: 0.0
        )
        // Swaps the button for the loader until a reply or an error arrives.
        showLoadingDialog()

        // Cancels any earlier check so that only the latest reply updates the sheet.
        promoRequest?.dispose()
        // The call runs on a new thread, and the result is delivered on the main thread, where the
        // views are touched.
        promoRequest = apiService.checkPromo(form)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ res ->
                hideLoadingDialog()
                if (res.isSuccess) {
                    // A successful reply is expected to carry a PromoResponse; the cast throws if
                    // data holds another type.
                    val data = res.data as PromoResponse
                    selectListener.onPromoSelected(data.voucher_name, data.voucher_code)
                    this@OrderPromoDialogFragment.dismiss()

                } else {
                    // When the code is rejected, the server's message is shown and the sheet stays
                    // open for another try.
                    error.text = res.message
                    error.visibility = View.VISIBLE
                }
            }) {
                // Any error signalled by the stream shows the same empty-voucher label as the
                // local validation does.
                hideLoadingDialog()
                error.text = getString(R.string.label_error_voucher_empty)
                error.visibility = View.VISIBLE
            }

    }

    override fun onDestroyView() {
        // Disposing here keeps a late reply from touching views that no longer exist.
        promoRequest?.dispose()
        promoRequest = null
        super.onDestroyView()
    }

    private fun showLoadingDialog() {
        loader.visibility = View.VISIBLE
        // INVISIBLE keeps the button's space, so the layout does not shift while the loader shows.
        useCode.visibility = View.INVISIBLE
    }

    private fun hideLoadingDialog() {
        loader.visibility = View.GONE
        useCode.visibility = View.VISIBLE
    }
}
