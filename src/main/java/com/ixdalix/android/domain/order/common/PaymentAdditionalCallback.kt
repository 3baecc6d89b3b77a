package com.ixdalix.android.domain.order.common

import com.ixdalix.android.domain.order.airconditioner.model.PaymentAdditional

/**
 * Delivers a result: a PaymentAdditional to onSuccess, or a message to onError.
 */
interface PaymentAdditionalCallback {
    fun onSuccess(data : PaymentAdditional)
    fun onError(msg : String)
}
