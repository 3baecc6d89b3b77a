/*
 * Shows the details of one order and lets the user act on it. Each time the screen resumes, the
 * presenter loads the order for the `id` extra and returns it to loadSuccess. loadSuccess stores
 * the response in `order`, fills the views, shows or hides the custom blocks, builds one row per
 * item, starts the payment countdown and schedules at most one popup. Every click handler reads
 * `order`, so they all depend on loadSuccess having run at least once. The presenter is created in
 * afterView and used in onResume, and the countdown timer is the only state carried between
 * reloads.
 */
package com.ixdalix.android.domain.myorders.details

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog

import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.DialogDismissListener
import com.ixdalix.android.common.PermissionListener
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.common.view.RoundedImageView
import com.ixdalix.android.domain.chat.ChatActivity_
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.domain.myorders.cleaner.BarcodeScannerActivity
import com.ixdalix.android.domain.myorders.cleaner.CleanerDetailActivity_
import com.ixdalix.android.domain.myorders.cleaner.CleanerInfoDialogFragment
import com.ixdalix.android.domain.myorders.dialog.OrderStatusHistoryDialogFragment
import com.ixdalix.android.domain.myorders.dialog.PaymentInfoDialogFragment
import com.ixdalix.android.domain.onlinepayment.method.PaymentMethodActivity_
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodData
import com.ixdalix.android.domain.onlinepayment.model.PaymentMethodResource
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse
import com.ixdalix.android.service.rest.response.myorder.PopUpMessage
import com.ixdalix.android.util.UIUtil
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import java.util.concurrent.TimeUnit

import mehdi.sakout.fancybuttons.FancyButton

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

import org.joda.time.DateTime

@EActivity(R.layout.activity_new_order_detail_activity)
open class NewOrderDetailActivity : BaseActivity(), OrderDetailsContract.View {

    /**
     * Created in afterView with this activity as its view; it calls back loadSuccess and
     * confirmSuccess.
     */
    private lateinit var presenter: OrderDetailPresenter
    /**
     * Holds the running payment countdown so that a reload or onDestroy can cancel it; it is null
     * when no countdown runs.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The last order received by loadSuccess; reading it before the first load throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var order: OrderDetailResponse

    /**
     * Visible only while the order is unconfirmed and payment_status_value is true.
     */
    @ViewById(R.id.confirmation_container)
    lateinit var confirmationContainer: RelativeLayout

    @ViewById(R.id.cleaner_img)
    lateinit var cleanerImg: CircleImageView

    @ViewById(R.id.cleaner_name)
    lateinit var cleanerName: FontTextView

    /**
     * Hidden for status_id 5 or a cleaner name of "-"; nothing in this class makes it visible
     * again.
     */
    @ViewById(R.id.cleaner_container)
    lateinit var cleanerContainer: LinearLayout

    @ViewById(R.id.estimated_time)
    lateinit var estimateTime: FontTextView

    @ViewById(R.id.arrival_time)
    lateinit var arrivalTime: FontTextView

    @ViewById(R.id.service_image)
    lateinit var serviceImage: RoundedImageView

    @ViewById(R.id.service_name)
    lateinit var serviceName: FontTextView

    @ViewById(R.id.status)
    lateinit var orderStatus: FontTextView

    @ViewById(R.id.booked_date)
    lateinit var orderDate: FontTextView

    @ViewById(R.id.order_id)
    lateinit var orderId: FontTextView

    @ViewById(R.id.order_from)
    lateinit var orderFrom: FontTextView

    @ViewById(R.id.order_cleaner_arrived_time)
    lateinit var orderConfirm: FontTextView

    @ViewById(R.id.payment)
    lateinit var orderPayment: FontTextView

    @ViewById(R.id.payment_status)
    lateinit var orderPaymentStatus: FontTextView

    @ViewById(R.id.address_detail)
    lateinit var addressDetail: FontTextView

    @ViewById(R.id.order_items_container)
    lateinit var orderItemsContainer: LinearLayout

    @ViewById(R.id.base_price)
    lateinit var basePrice: FontTextView

    @ViewById(R.id.aditional_price)
    lateinit var additionalPrice: FontTextView

    @ViewById(R.id.transport_price)
    lateinit var transportPrice: FontTextView

    @ViewById(R.id.grand_price)
    lateinit var grandPrice: FontTextView

    @ViewById(R.id.discount)
    lateinit var discount: FontTextView

    @ViewById(R.id.custom_container)
    lateinit var customContainer: LinearLayout

    @ViewById(R.id.custom_title)
    lateinit var customTitle: FontTextView

    @ViewById(R.id.custom_desc)
    lateinit var customDesc: FontTextView

    @ViewById(R.id.custom_button)
    lateinit var customButton: FancyButton

    @ViewById(R.id.custom_separator)
    lateinit var customSeparator: ImageView

    @ViewById(R.id.additional_custom_container)
    lateinit var additionalCustomContainer: LinearLayout

    @ViewById(R.id.additional_custom_title)
    lateinit var additionalCustomTitle: FontTextView

    @ViewById(R.id.additional_custom_desc)
    lateinit var additionalCustomDesc: FontTextView

    @ViewById(R.id.additional_custom_button)
    lateinit var additionalCustomButton: FancyButton

    @ViewById(R.id.additional_custom_separator)
    lateinit var additionalCustomSeparator: ImageView

    /**
     * Holds the countdown text; shown only while an unpaid, unexpired order has a running timer.
     */
    @ViewById(R.id.expired_container)
    lateinit var expiredContainer: LinearLayout

    @ViewById(R.id.expired_time)
    lateinit var expiredTime: FontTextView

    @ViewById(R.id.change_payment)
    lateinit var changePayment: FontTextView

    /**
     * Although bound to the review_cleaner id, it shows the text of cleaner_rating.
     */
    @ViewById(R.id.review_cleaner)
    lateinit var ratingCleaner: FontTextView

    companion object {
        /**
         * onActivityResult compares incoming request codes against this value before opening the
         * cleaner detail screen.
         */
        val BARCODE_SCANNER_CODE = 1
        /**
         * Request code passed to the payment method screen in changePaymentMethod.
         */
        val REPAY_ORDER = 2
    }
    override fun afterView() {
        hasToolbar()
        val title = getString(R.string.title_order_detail)
        setPageTitle(title)
        hasCloseButton()

        // The interactor gets this activity as its context, and the presenter gets it as the view
        // for callbacks.
        presenter = OrderDetailPresenter(this, OrderDetailInteractor(this))
    }

    override fun onResume() {
        super.onResume()
        // The order reloads on every resume, so returning from the scanner, chat or payment
        // screens runs loadSuccess again with fresh data.
        presenter.loadData(id)
        trackScreen("Order Detail", "Home")
    }

    override fun onDestroy() {
        // Cancelling stops further onTick calls from writing to views of a destroyed activity.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroy()
    }

    @Extra
    @JvmField
    protected var id: Int = 0
    /**
     * All steps write to views, and none returns early, so a reload overwrites texts and
     * recomputes visibility from the new response.
     */
    override fun loadSuccess(order: OrderDetailResponse) {
        this.order = order

        Picasso.get().load(order.service_image).into(serviceImage)
        serviceName.text = order.service_name
        orderStatus.text = order.status
        // OR-ing the flag keeps the existing paint flags, and repeating it on reloads changes
        // nothing.
        orderStatus.paintFlags = orderStatus.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        orderDate.text = order.formatted_booked_date

        // A ref_no of "A12" is shown as "#A12".
        orderId.text = String.format("#%s", order.ref_no)
        orderFrom.text = order.order_from

        orderConfirm.text = getString(if (order.confirmed) R.string.label_done else R.string.label_not_done)

        orderPayment.text = order.payment
        orderPaymentStatus.text = order.payment_status

        addressDetail.text = UIUtil.fromHtml(order.address_detail)

        // For example, an order with confirmed false and payment_status_value true shows the
        // container; a confirmed or unpaid order hides it.
        if (!order.confirmed && order.payment_status_value) {
            confirmationContainer.visibility = View.VISIBLE
        } else {
            confirmationContainer.visibility = View.GONE
        }

        if (order.status_id == 5 || order.cleaner_name == "-") {
            cleanerContainer.visibility = View.GONE
        }

        cleanerName.text = order.cleaner_name
        Picasso.get().load(order.cleaner_avatar).into(cleanerImg)
        ratingCleaner.text = order.cleaner_rating

        estimateTime.text = order.travel_time
        arrivalTime.text = order.arrive_time


        // hasCustomText is true when a custom title or description exists, and only then is the separator
        // shown.
        var hasCustomText = false
        if (!order.custom_title.isNullOrEmpty()) {
            customTitle.visibility = View.VISIBLE
            customTitle.text = order.custom_title
            hasCustomText = true
        }

        if (!order.custom_description.isNullOrEmpty()) {
            customDesc.visibility = View.VISIBLE
            customDesc.text = order.custom_description
            hasCustomText = true
        }

        var showCustomContainer = false

        if (hasCustomText) {
            customSeparator.visibility = View.VISIBLE
            showCustomContainer = true
        }

        if (!order.custom_button_title.isNullOrEmpty()) {
            customButton.setText(order.custom_button_title)
            // Color.parseColor throws IllegalArgumentException for a string it does not recognise,
            // such as anything other than a "#RRGGBB"-style or named color.
            customButton.setBackgroundColor(Color.parseColor(order.custom_button_color))
            customButton.setOnClickListener {
                // With a null link the button stays visible, but tapping it does nothing.
                order.custom_button_link?.let {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                }
            }
            customButton.visibility = View.VISIBLE
            showCustomContainer = true
        }

        if (showCustomContainer) {
            if (order.status_id != 5) {
                customContainer.visibility = View.VISIBLE
            }
        }

        // This block mirrors the custom block above, using the additional_* fields and views.
        var hasAdditionalText = false
        if (!order.additional_custom_title.isNullOrEmpty()) {
            additionalCustomTitle.visibility = View.VISIBLE
            additionalCustomTitle.text = order.additional_custom_title
            hasAdditionalText = true
        }

        if (!order.additional_custom_description.isNullOrEmpty()) {
            additionalCustomDesc.visibility = View.VISIBLE
            additionalCustomDesc.text = order.additional_custom_description
            hasAdditionalText = true
        }

        var showAdditionalContainer = false

        if (hasAdditionalText) {
            additionalCustomSeparator.visibility = View.VISIBLE
            showAdditionalContainer = true
        }

        if (!order.additional_custom_button_title.isNullOrEmpty()) {
            additionalCustomButton.setText(order.additional_custom_button_title)
            // The same parseColor rule applies to additional_custom_button_color.
            additionalCustomButton.setBackgroundColor(Color.parseColor(order.additional_custom_button_color))
            additionalCustomButton.setOnClickListener {
                order.additional_custom_button_link?.let {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
                }
            }
            additionalCustomButton.visibility = View.VISIBLE
            showAdditionalContainer = true
        }

        if (showAdditionalContainer) {
            if (order.status_id != 5) {
                additionalCustomContainer.visibility = View.VISIBLE
            }
        }

        // Clearing first stops a reload from appending a second copy of every item row.
        orderItemsContainer.removeAllViews()
        for (menu in order.order_items) {
            val view = LayoutInflater.from(this).inflate(R.layout.view_order_detail_item, null)
            val priceText: FontTextView = view.findViewById(R.id.price)
            val nameText: FontTextView = view.findViewById(R.id.service_item_name)
            val qtyText: FontTextView = view.findViewById(R.id.duration_qty)
            val priceText2: FontTextView = view.findViewById(R.id.unit_price)

            nameText.text = menu.item_name
            priceText.text = menu.formatted_subtotal
            // label_item_price receives unit_str as its first argument and formatted_price as its
            // second.
            priceText2.text = String.format(
                getString(R.string.label_item_price),
                menu.unit_str,
                menu.formatted_price
            )
            qtyText.text = menu.order_duration

            orderItemsContainer.addView(view)
        }

        basePrice.text = order.formatted_base_price
        transportPrice.text = order.formatted_transport_fee
        additionalPrice.text= order.formatted_additional_charges
        grandPrice.text = order.formatted_grand_total
        discount.text = order.formatted_discount

        // Any timer from an earlier load is stopped before deciding whether a new one is needed.
        countDownTimer?.cancel()
        countDownTimer = null
        // The countdown branch runs only when payment_status_value is false and status_id is not
        // 5; any other case hides both payment views.
        if (!order.payment_status_value && order.status_id != 5) {
            // When the server already reports the payment as expired, no timer starts and both
            // views stay hidden.
            if (order.payment_expired) {
                expiredContainer.visibility = View.GONE
                changePayment.visibility = View.GONE
            } else {
                expiredTime.text = ""
                // Counts down to the payment deadline as hh:mm:ss
                val timeLeft = order.expired_time_mili - DateTime.now().millis
                // A new timer starts on every loadSuccess; the previous one is cancelled above.
                val timer = object: CountDownTimer(timeLeft, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        // Hours count in full; minutes and seconds keep the remainder after the
                        // next larger unit. For example, 90,061,000 ms gives hours 25, minutes
                        // 1501-1500=1 and seconds 90061-90060=1, shown as "25:01:01".
                        expiredTime.text = String.format(
                            "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                                    TimeUnit.HOURS.toMinutes(
                                        TimeUnit.MILLISECONDS.toHours(
                                            millisUntilFinished
                                        )
                                    ),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes(
                                            millisUntilFinished
                                        )
                                    )
                        )
                    }

                    // Runs when the countdown reaches zero and hides the countdown and the
                    // change-payment link.
                    override fun onFinish() {
                        expiredContainer.visibility = View.GONE
                        changePayment.visibility = View.GONE
                    }
                }
                timer.start()
                countDownTimer = timer
                // These views become visible only after the timer has started.
                changePayment.visibility = View.VISIBLE
                expiredContainer.visibility = View.VISIBLE
            }
        } else {
            changePayment.visibility = View.GONE
            expiredContainer.visibility = View.GONE
        }

        // The whole content container appears only once a load has succeeded.
        findViewById<LinearLayout>(R.id.container).visibility = View.VISIBLE


        // popup_message takes priority; popup_image is used only when the message is null. Either
        // one is shown 800 ms later, and only if the activity is not finishing by then.
        order.popup_message?.let {
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isFinishing) {
                    showPopup(it)
                }
            }, 800)
        } ?: order.popup_image?.let {
            Handler(Looper.getMainLooper()).postDelayed({
                if (!isFinishing) {
                    showPopUpImage(it)
                }
            }, 800)
        }
    }

    /**
     * Called by the presenter after confirmOrder succeeds; it shows a fixed message through
     * BaseActivity.
     */
    override fun confirmSuccess() {
        showCustomSuccess("Terima kasih telah mengkonfirmasi order ini")
    }

    @Click(R.id.ll_chat_us)
    fun chatHelper() {
        // The order id is passed as a string, together with the ref number and the cleaner's name,
        // avatar and message user id.
        ChatActivity_.intent(this@NewOrderDetailActivity)
            .chatDetail(
                ChatDetail(
                    order.id.toString(),
                    order.ref_no,
                    order.cleaner_name,
                    order.cleaner_avatar,
                    order.cleaner_message_user_id
                )
            ).start()
    }

    @Click(R.id.ll_scan_cleaner)
    fun scanHelper() {
        // The scanner opens only when every requested permission is granted; a denial or a
        // dismissed dialog does nothing.
        checkPermission(object: PermissionListener {
            override fun result(granted: Boolean) {
                if (granted) {
                    goToBarcode()
                }
            }

        })
    }

    private fun goToBarcode() {
        val intent = Intent(this, BarcodeScannerActivity::class.java)
        // The scanner receives cleaner_nik under the key "cleanerNik".
        intent.putExtra("cleanerNik", order.cleaner_nik)
        startActivityForResult(intent, OrderDetailsActivity.BARCODE_SCANNER_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK with the scanner request code leads anywhere, and it opens the cleaner
        // detail screen with the whole order.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BARCODE_SCANNER_CODE) {
                CleanerDetailActivity_
                    .intent(this)
                    .detail(order)
                    .start()
            }
        }
    }

    private fun checkPermission(listener: PermissionListener) {
        // Dexter asks for storage and camera together, and the listener reports a single true only
        // when all three are granted.
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ).withListener(object: DialogDismissListener, MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
                    // The report is assumed non-null; a null report would throw
                    // NullPointerException here.
                    listener.result(report!!.areAllPermissionsGranted())
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // The request goes on without showing any rationale to the user.
                    token?.continuePermissionRequest()
                }

                override fun onDismiss() {
                    // A dismissed dialog counts as a denial.
                    listener.result(false)
                }
            }).check()
    }

    @Click(R.id.ll_history)
    fun viewHistory() {
        // Shows the status history list from the loaded order in a dialog tagged "StatusDialog".
        OrderStatusHistoryDialogFragment
            .newInstance(order.history_order_status)
            .show(supportFragmentManager, "StatusDialog")
    }

    @Click(R.id.cleaner_img)
    fun openCleanerImage() {
        // The avatar URL and the cleaner name go to the info dialog; nothing is loaded here.
        val profile = order.cleaner_avatar
        CleanerInfoDialogFragment
            .newInstance(profile, order.cleaner_name)
            .show(supportFragmentManager, "CleanerDialog")
    }

    @Click(R.id.change_payment)
    fun changePaymentMethod() {
        // The payment data marks the source as ORDER and carries the order id and service id.
        PaymentMethodActivity_
            .intent(this)
            .paymentData(
                PaymentMethodData(
                    PaymentMethodResource.ORDER,
                    order.id,
                    order.service_id
                )
            )
            .startForResult(REPAY_ORDER)
    }

    @Click(R.id.ll_payment)
    fun openPaymentInfo() {
        // The dialog receives the whole loaded order.
        PaymentInfoDialogFragment
            .newInstance(order)
            .show(supportFragmentManager, "PaymentDialog")
    }

    @Click(R.id.order_confirmed_button)
    fun confirmOrder() {
        // The presenter reports success through confirmSuccess.
        presenter.confirmOrder(order.id)
    }

    @Click(R.id.cancel_button)
    fun cancelOrder() {
        val intent = Intent(Intent.ACTION_VIEW)
        // The message is built from fixed text with the order's ref_no inserted.
        val str = String.format("Hi CS Tidyhome. Saya ingin ubah order %s.", order.ref_no)
        // The wa.me URL combines the number from static_real_whatsapp with the message as the text
        // parameter.
        val url = String.format("https://wa.me/%s?text=%s", getString(R.string.static_real_whatsapp), str)
        intent.data = Uri.parse(url)
        // If no installed app can handle the URL, the tap does nothing.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
    }

    private fun showPopup(popup: PopUpMessage) {
        // Runs on the main thread. The dialog cannot be cancelled by back or an outside tap, so
        // only the OK button closes it.
        runOnUiThread {
            val builder = AlertDialog.Builder(this)
            val view = LayoutInflater.from(this).inflate(R.layout.view_order_info_popup, null)
            val title: FontTextView = view.findViewById(R.id.tv_popup_title)
            val content: FontTextView = view.findViewById(R.id.tv_popup_message)
            val button: FancyButton = view.findViewById(R.id.btn_popup_ok)

            title.text = popup.tittle
            // The message is rendered as HTML through UIUtil.fromHtml.
            content.text = UIUtil.fromHtml(popup.message)

            builder.setView(view)
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.show()

            button.setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    private fun showPopUpImage(imageUrl: String) {
        runOnUiThread {
            // Builds a centred, non-cancellable DialogPlus whose image loads through Picasso, and
            // only the close button dismisses it.
            val builder = DialogPlus.newDialog(this).setGravity(Gravity.CENTER)
            val view = LayoutInflater.from(this).inflate(R.layout.view_popup_ads, null)
            val image: ImageView = view.findViewById(R.id.image)
            val close: ImageView =  view.findViewById(R.id.close_btn)

            Picasso.get().load(imageUrl).into(image)

            builder.setContentHolder(ViewHolder(view))
            builder.setCancelable(false)
            builder.setContentBackgroundResource(R.drawable.bg_loader)
            builder.setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)

            val dialog = builder.create()
            dialog.show()

            close.setOnClickListener {
                dialog.dismiss()
            }
        }
    }
}
