/*
 * Top-level order result. payment_url defaults to null when not supplied.
 */
package com.ixdalix.android.service.rest.response.order

data class OrderResponse(
    val status: Boolean,
    val order_id: Int,
    val message: String,
    val payment_url: String? = null,
    val order_success_message: OrderMessageResp
)
