/*
 * Shows a bottom sheet with the payment details for one order: a live countdown to its payment
 * deadline, the formatted expiry time, the grand total and, when present, a virtual account number
 * with a copy button. newInstance stores the order as a parcelable under the key "data", and
 * onCreate reads it back. onCreateView depends on that order already being set. The countdown
 * timer starts in onCreateView and is cancelled in onDestroyView, so it runs only while the view
 * exists.
 */
package com.ixdalix.android.domain.myorders.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse

import org.joda.time.DateTime

import java.util.concurrent.TimeUnit

class PaymentInfoDialogFragment : BottomSheetDialogFragment() {
    private var order: OrderDetailResponse? = null

    private lateinit var dismissButton: RelativeLayout
    private lateinit var timeCounter: FontTextView
    private lateinit var expiredTime: FontTextView
    private lateinit var vaNumber: FontTextView
    private lateinit var totalPayment: FontTextView
    private lateinit var vaContainer: LinearLayout
    private lateinit var btnCopy: FontTextView
    /**
     * Kept in a field so that onDestroyView can cancel it. A new timer is created each time the
     * view is built.
     */
    private var countDownTimer: CountDownTimer? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Reads the same "data" key that newInstance writes, so the two keys must always
            // match.
            order = requireArguments().getParcelable("data")
        }
    }


    companion object {
        fun newInstance(order: OrderDetailResponse): PaymentInfoDialogFragment {
            val fragment = PaymentInfoDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("data", order)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_payment_info_dialog, container, false)
        dismissButton = view.findViewById(R.id.dismiss)
        timeCounter = view.findViewById(R.id.time_counter)
        expiredTime = view.findViewById(R.id.expired_time)
        vaNumber = view.findViewById(R.id.virtual_account)
        totalPayment = view.findViewById(R.id.total_payment)
        vaContainer = view.findViewById(R.id.va_container)
        btnCopy = view.findViewById(R.id.btn_copy)

        // Counts down to the payment expiry, shown as HH:mm:ss
        countDownTimer = object : CountDownTimer(order!!.expired_time_mili - DateTime.now().millis, 1000){
                // Hours count in full, so 90,061,000 ms (1 day, 1 h, 1 m and 1 s) shows as
                // "25:01:01". Minutes and seconds subtract the whole hours and minutes already
                // counted.
                override fun onTick(millisUntilFinished: Long) {
                    // millisUntilFinished first equals expired_time_mili minus the current time.
                    // For example, an expiry 90,000 ms away first shows "00:01:30".
                    timeCounter.text = String.format(
                        "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(
                                millisUntilFinished
                            )
                        ),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(
                                millisUntilFinished
                            )
                        )
                    )
                }

                // Does nothing when the countdown ends, so the label keeps the text from the last
                // tick.
                override fun onFinish() {

                }
            }.start()

        // The order's own preformatted string is shown, with no local date formatting.
        expiredTime.text = order?.formatted_expired_time
        // A null nomor_va hides the whole virtual account row. Otherwise the number is shown and
        // the row is made visible.
        if(order?.nomor_va != null){
            vaNumber.text = order!!.nomor_va
            vaContainer.visibility = View.VISIBLE
        } else {
            vaContainer.visibility = View.GONE
        }
        totalPayment.text = order?.formatted_grand_total

        dismissButton.setOnClickListener {
            dismiss()
        }

        // Copies nomor_va to the clipboard as plain text labelled "Virtual Account", then confirms
        // with a short toast.
        btnCopy.setOnClickListener {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Virtual Account",order?.nomor_va)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context,"Nomor Virtual Account berhasil disalin",Toast.LENGTH_SHORT).show()
        }

        return view
    }

    override fun onDestroyView() {
        // Cancelling stops ticks from writing into timeCounter after its view is gone. Without it,
        // the timer would keep running until the deadline.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
    }
}
