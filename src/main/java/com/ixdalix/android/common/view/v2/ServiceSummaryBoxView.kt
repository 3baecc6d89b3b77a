/*
 * Shows the branch name, distance and order duration from a PriceResponse. It inflates its layout
 * and looks up the three text views once, in the constructor.
 */
package com.ixdalix.android.common.view.v2

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.ixdalix.android.R
import com.ixdalix.android.common.view.FontTextView
import com.ixdalix.android.service.rest.response.order.PriceResponse

class ServiceSummaryBoxView(context: Context, attrs: AttributeSet?): LinearLayout(context, attrs) {

    private var branchName: FontTextView
    private var distance: FontTextView
    private var duration: FontTextView

    init {
        inflate(context, R.layout.view_box_service_summary, this)

        branchName = findViewById(R.id.branch_name)
        distance = findViewById(R.id.distance)
        duration = findViewById(R.id.duration)
    }

    fun setValue(data: PriceResponse?) {
        // A null response shows "-" in all three fields, so a value from an earlier call never
        // stays on screen.
        data?.let {
            branchName.text = it.branch_name
            distance.text = it.formatted_distance
            duration.text = it.formatted_order_duration
        } ?: run {
            branchName.text = "-"
            distance.text = "-"
            duration.text = "-"
        }
    }
}
