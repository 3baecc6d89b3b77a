/*
 * Shows a promo selector that switches between a count button and a chosen promo name with a close
 * button. setPromoCount and reset show the count button and hide the close button, and setPromo
 * does the reverse. Both buttons report to the single listener given through setListener.
 */
package com.ixdalix.android.common.view.v2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.ButtonClickListener
import com.ixdalix.android.common.view.FontTextView
import mehdi.sakout.fancybuttons.FancyButton

class ServicePromoBoxView(context: Context, attrs: AttributeSet?): RelativeLayout(context, attrs) {

    private var promoName: FontTextView
    private var promoCount: FancyButton
    private var closePromo: FancyButton
    private lateinit var listener: ButtonClickListener

    init {
        inflate(context, R.layout.view_box_service_promo, this)

        promoName = findViewById(R.id.promo_name)
        promoCount = findViewById(R.id.promo_count)
        closePromo = findViewById(R.id.close_promo)

        // Both buttons call the same listener, so the handler cannot tell which one was tapped.
        // setListener must run before any tap, because reading an unset lateinit field throws.
        promoCount.setOnClickListener {
            listener.onButtonClick()
        }

        closePromo.setOnClickListener {
            listener.onButtonClick()
        }
    }

    fun setPromoCount(count: Int) {
        // A count of 3 gives "3 Promo", and zero or a negative count gives plain "Promo".
        promoCount.text = if (count > 0) {
            String.format("%s Promo", count)
        } else {
            "Promo"
        }
        closePromo.visibility = View.GONE
        promoCount.visibility = View.VISIBLE
    }

    fun setPromo(promo: String) {
        promoName.text = promo
        closePromo.visibility = View.VISIBLE
        promoCount.visibility = View.GONE
    }

    /**
     * Does the same as setPromoCount but also restores the default name text, replacing any promo
     * set earlier by setPromo.
     */
    fun reset(count: Int) {
        promoCount.text = if (count > 0) {
            String.format("%s Promo", count)
        } else {
            "Promo"
        }
        promoName.text = "Gunakan Kode Promo"
        closePromo.visibility = View.GONE
        promoCount.visibility = View.VISIBLE
    }

    fun setListener(clickListener: ButtonClickListener) {
        listener = clickListener
    }
}
