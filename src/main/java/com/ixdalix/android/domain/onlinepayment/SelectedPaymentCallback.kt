/*
 * Notifies a listener of the payment method the user picked.
 */
package com.ixdalix.android.domain.onlinepayment

import com.ixdalix.android.service.rest.response.payment.PaymentGenericResponse

interface SelectedPaymentCallback {
    fun onSelectedData(method: PaymentGenericResponse)
}
