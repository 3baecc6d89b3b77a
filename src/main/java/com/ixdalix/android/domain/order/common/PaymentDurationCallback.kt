package com.ixdalix.android.domain.order.common

import com.ixdalix.android.service.rest.response.order.PaymentDuration

/**
 * Delivers a result: a PaymentDuration to onSuccess, or a message to onError.
 */
interface PaymentDurationCallback {
    fun onSuccess(data : PaymentDuration)
    fun onError(msg : String)
}
