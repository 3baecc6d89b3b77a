/*
 * Shows an order's four cost lines and an optional tips row, filled from a PriceResponse. The
 * constructor inflates the layout into this LinearLayout and looks up each text view once. After
 * that, setValue and setOrderTips only write text and visibility, so they can be called again
 * whenever new pricing arrives.
 */
package com.ixdalix.android.common.view.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.order.PriceResponse

class ServicePriceBoxView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    private var basePrice: FontTextView
    private var transportPrice: FontTextView
    private var additionalPrice: FontTextView
    private var discountPrice: FontTextView
    private var tipsTv: FontTextView
    private var tipsContainer: LinearLayout

    init {
        inflate(context, R.layout.view_box_service_price, this)

        basePrice = findViewById(R.id.base_price)
        transportPrice = findViewById(R.id.transport_price)
        additionalPrice = findViewById(R.id.additional_price)
        discountPrice = findViewById(R.id.discount_price)
        tipsTv = findViewById(R.id.tips)
        tipsContainer = findViewById(R.id.tips_container)
    }

    /**
     * A null response writes the fixed "Rp 0" text to all four lines, so amounts from an earlier
     * call never stay on screen.
     */
    fun setValue(price: PriceResponse?) {
        if (price!= null) {
            basePrice.text = price.formatted_base_price
            transportPrice.text = price.formatted_transport_fee
            additionalPrice.text = price.formatted_additional_prices
            discountPrice.text = price.formatted_discount
        } else {
            basePrice.text = "Rp 0"
            transportPrice.text = "Rp 0"
            additionalPrice.text = "Rp 0"
            discountPrice.text = "Rp 0"
        }
    }

    /**
     * A null argument changes nothing and leaves the tips row as it was. A non-null value shows
     * the container and sets its text.
     */
    fun setOrderTips(tips: String?) {
        tips?.let {
            tipsContainer.visibility = View.VISIBLE
            tipsTv.text = it
        }
    }
}
