/*
 * Shows the details of one order. On start it builds a presenter over an interactor and asks it to
 * load the order whose id arrived as an intent extra. The presenter calls back loadSuccess, which
 * fills the bound views, inflates one row per order item and only then reveals the scroll
 * container. The response is kept in a field that the click handlers reuse: one starts the barcode
 * scanner and, on a successful result, opens the cleaner detail screen; the other opens a chat
 * built from the order.
 */
package com.ixdalix.android.domain.myorders.details

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.ScrollView

import androidx.cardview.widget.CardView

import com.ixdalix.android.R
import com.ixdalix.android.base.BaseActivity
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.domain.chat.ChatActivity_
import com.ixdalix.android.domain.chat.model.ChatDetail
import com.ixdalix.android.domain.myorders.cleaner.BarcodeScannerActivity
import com.ixdalix.android.domain.myorders.cleaner.CleanerDetailActivity_
import com.ixdalix.android.service.rest.response.myorder.OrderDetailResponse
import com.ixdalix.android.util.UIUtil
import com.squareup.picasso.Picasso

import de.hdodenhof.circleimageview.CircleImageView

import org.androidannotations.annotations.Click
import org.androidannotations.annotations.EActivity
import org.androidannotations.annotations.Extra
import org.androidannotations.annotations.ViewById

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@EActivity(R.layout.activity_order_detail)
open class OrderDetailsActivity : BaseActivity(), OrderDetailsContract.View {

    /**
     * Order id read from the launching intent by AndroidAnnotations; it stays 0 when the extra is
     * absent, and that 0 is still passed to loadData.
     */
    @Extra
    @JvmField
    protected var id:Int = 0

    @ViewById(R.id.rating)
    lateinit var rating: RatingBar

    @ViewById(R.id.layout_button)
    lateinit var cleanerActionContainer: LinearLayout

    @ViewById(R.id.rating_container)
    lateinit var rateContainer: CardView

    @ViewById(R.id.comment)
    lateinit var ratingComment: FontTextView

    @ViewById(R.id.type_icon)
    lateinit var serviceIcon: ImageView

    @ViewById(R.id.type_name)
    lateinit var serviceName: FontTextView

    @ViewById(R.id.id)
    lateinit var orderId: FontTextView

    @ViewById(R.id.status)
    lateinit var orderStatus: FontTextView

    @ViewById(R.id.description)
    lateinit var description: FontTextView

    @ViewById(R.id.order_items)
    lateinit var orderItem: LinearLayout

    @ViewById(R.id.order_date)
    lateinit var orderDate: FontTextView

    @ViewById(R.id.payment)
    lateinit var payment: FontTextView

    @ViewById(R.id.payment_status)
    lateinit var paymentStatus: FontTextView

    @ViewById(R.id.confirm_order)
    lateinit var confirmStatus: FontTextView

    @ViewById(R.id.order_from)
    lateinit var orderFrom: FontTextView

    @ViewById(R.id.cleaner_name)
    lateinit var cleanerName: FontTextView

    @ViewById(R.id.cleaner_image)
    lateinit var cleanerImg: CircleImageView

    @ViewById(R.id.level)
    lateinit var cleanerLevel: FontTextView

    @ViewById(R.id.time_estimate)
    lateinit var timeEstimate: FontTextView

    @ViewById(R.id.arrive_time)
    lateinit var timeArrive: FontTextView

    @ViewById(R.id.base_price)
    lateinit var basePrice: FontTextView

    @ViewById(R.id.transport)
    lateinit var transportPrice: FontTextView

    @ViewById(R.id.discount)
    lateinit var discountPrice: FontTextView

    @ViewById(R.id.discount_container)
    lateinit var discountContainer: LinearLayout

    @ViewById(R.id.additional_charges)
    lateinit var additionalPrice: FontTextView

    @ViewById(R.id.additional_charges_container)
    lateinit var additionalContainer: LinearLayout

    @ViewById(R.id.subtotal)
    lateinit var subtotalPrice: FontTextView

    @ViewById(R.id.grand_total)
    lateinit var grandTotalPrice: FontTextView

    /**
     * Set only in loadSuccess. openScanner, openChat and onActivityResult read it, so they must
     * run after a successful load, or the lateinit access throws.
     */
    private lateinit var order: OrderDetailResponse

    private lateinit var presenter: OrderDetailPresenter

    override fun afterView() {
        hasToolbar()
        hasPrimaryBackButton()
        setPageTitle(getString(R.string.title_order_detail))

        presenter = OrderDetailPresenter(this,
            OrderDetailInteractor(this))
        // The result comes back asynchronously through the OrderDetailsContract.View callbacks
        // rather than as a return value.
        presenter.loadData(id)
    }

    override fun loadSuccess(order: OrderDetailResponse) {
        this.order = order
        serviceName.text = order.service_name
        orderStatus.text = "Status: " + order.status
        orderId.text = "#" + order.ref_no
        serviceIcon.setImageResource(UIUtil.getTypeIcon(order.type_code))

        // booked_date must match this exact pattern; DateTime.parse throws on any other format,
        // and nothing here catches it.
        val formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val datetime = DateTime.parse(order.booked_date, formatter)
        // The date is reformatted to day, abbreviated month, year and 24-hour time, and the parsed
        // value is kept for the past-date check further down.
        orderDate.text = datetime.toString("dd MMM yyyy HH:mm")

        payment.text = order.payment
        paymentStatus.text = order.payment_status
        orderFrom.text = order.order_from
        confirmStatus.text = if (order.confirmed)  getString(R.string.label_done)
        else getString(R.string.label_not_done)
        cleanerName.text = order.cleaner_name
        Picasso.get()
            .load(order.cleaner_avatar)
            .into(cleanerImg)
        cleanerLevel.text = order.cleaner_level_name
        timeEstimate.text = order.travel_time
        timeArrive.text = order.arrive_time

        basePrice.text = order.formatted_base_price
        transportPrice.text = order.formatted_transport_fee
        discountPrice.text = order.formatted_discount
        subtotalPrice.text = order.formatted_subtotal
        grandTotalPrice.text =  order.formatted_grand_total
        additionalPrice.text = order.formatted_additional_charges

        // This compares strings, so only the exact text "0" leaves the discount row as the layout
        // declares it; a value such as "0.00" still shows it.
        if ("0" != order.discount) {
            discountContainer.visibility = View.VISIBLE
        }

        if ("0" != order.additional_charges) {
            additionalContainer.visibility = View.VISIBLE
        }

        for ((index, serviceItem) in order.order_items.withIndex()) {
            // The row is inflated with a null parent, so the layout params of its XML root are
            // ignored and orderItem applies its own defaults in addView.
            val orderItemLayout = LayoutInflater.from(this).inflate(
                R.layout.view_order_item_detail, null)
            val price = orderItemLayout.findViewById<FontTextView>(R.id.price)
            val serviceItemName =
                orderItemLayout.findViewById<FontTextView>(R.id.service_item_name)
            val qty = orderItemLayout.findViewById<FontTextView>(R.id.duration_qty)
            val unitPrice = orderItemLayout.findViewById<FontTextView>(R.id.unit_price)
            val border = orderItemLayout.findViewById<View>(R.id.border)

            serviceItemName.text = serviceItem.item_name
            price.text = serviceItem.formatted_subtotal
            unitPrice.text = String.format(getString(R.string.label_item_price),
                serviceItem.unit_str,
                serviceItem.formatted_price)
            qty.text = serviceItem.order_duration

            // This hides the divider under the last row only. With three items, index 2 loses its
            // border while indexes 0 and 1 keep theirs.
            if (index == order.order_items.size - 1) border.visibility = View.GONE

            orderItem.addView(orderItemLayout)
        }

        // The rating card is shown only when a rating date exists; the comment and its separator
        // need a non-empty comment as well.
        if (order.rating_date != null) {
            rating.rating = order.rating.toFloat()
            ratingComment.text = order.comment

            rateContainer.visibility = View.VISIBLE
            description.text = UIUtil.getRatingText(order.rating)
            if (order.comment.isNotEmpty()) {
                ratingComment.visibility = View.VISIBLE
                findViewById<View>(R.id.rating_separator).visibility = View.VISIBLE
            }
        }

        // The cleaner action buttons are hidden when status_id is 4 or 5, or when the booked time
        // is already past, even if the status is something else.
        if (order.status_id == 5 || order.status_id == 4 || datetime.isBeforeNow)
            cleanerActionContainer.visibility = View.GONE

        // The whole content is revealed only after every field is filled, so a partly populated
        // screen is never shown.
        findViewById<ScrollView>(R.id.container).visibility = View.VISIBLE
    }

    override fun confirmSuccess() {
        TODO("Not yet implemented")
    }

    @Click
    fun openScanner() {
        val scannerIntent = Intent(this, BarcodeScannerActivity::class.java)
        scannerIntent.putExtra("cleanerNik", order.cleaner_nik)
        // The scanner is started for a result; onActivityResult reacts only when this request code
        // comes back with RESULT_OK.
        startActivityForResult(scannerIntent, BARCODE_SCANNER_CODE)
    }

    @Click
    fun openChat() {
        // The chat is keyed by the order id as a string, and the cleaner's name, avatar and
        // message user id identify the other party.
        val chatDetail = ChatDetail(order.id.toString(),
            order.ref_no,
            order.cleaner_name, order.cleaner_avatar, order.cleaner_message_user_id)
        ChatActivity_.intent(this)
            .chatDetail(chatDetail)
            .start()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled scan or any other request code falls through, so the screen stays as it is.
        if (resultCode == RESULT_OK && requestCode == BARCODE_SCANNER_CODE) {
            CleanerDetailActivity_.intent(this)
                .detail(order)
                .start()
        }
    }

    companion object {
        /**
         * This is the request code that ties the scanner launch to its result in onActivityResult.
         */
        val BARCODE_SCANNER_CODE = 1
    }
}
