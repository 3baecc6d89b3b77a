/*
 * Result of a prepaid top-up order; payment_url may be null.
 */
package com.ixdalix.android.service.rest.response.prepaid

data class TopUpPrepaidResponse(
    val status: Boolean,
    val message: String,
    val order_id: String,
    val payment_url: String?,
    val fixedVa: Boolean
)
