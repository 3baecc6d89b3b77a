/*
 * Callback a host implements to receive one chosen PriceDuration.
 */
package com.ixdalix.android.domain.order.dialog

import com.ixdalix.android.service.rest.response.order.PriceDuration

interface SelectedDurationCallback {
    fun onDurationSelected(data: PriceDuration)
}
