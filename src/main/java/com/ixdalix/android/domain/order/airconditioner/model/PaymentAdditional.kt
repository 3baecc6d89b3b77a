/*
 * Holds an optional payment response list and an optional nested list of additional responses;
 * either one is null when not supplied.
 */
package com.ixdalix.android.domain.order.airconditioner.model

import com.ixdalix.android.service.rest.response.BaseResponse
import com.ixdalix.android.service.rest.response.order.AdditionalResponse
import com.ixdalix.android.service.rest.response.order.PaymentResponse

data class PaymentAdditional(
        val payment: BaseResponse<List<PaymentResponse>>? = null,
        val additional : BaseResponse<List<List<AdditionalResponse>>>? = null
)
