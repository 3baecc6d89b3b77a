/*
 * Reports whether a top-up request succeeded, with a message and order id; payment_url may be
 * null.
 */
package com.ixdalix.android.service.rest.response.klikwallet

data class TopUpWalletResponse(
    val status: Boolean,
    val message: String,
    val order_id: String,
    val payment_url: String? = null,
    val fixedVa: Boolean = false
)
