/*
 * Pairs the payment-methods result with the price-and-duration result; either may be absent and
 * defaults to null.
 */
package com.ixdalix.android.service.rest.response.order

import com.ixdalix.android.service.rest.response.BaseResponse

data class PaymentDuration(
    val payment: BaseResponse<List<PaymentResponse>>? = null,
    val duration: BaseResponse<PriceDurationResponse>? = null
)
