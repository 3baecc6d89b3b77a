/*
 * Holds one payment method with an optional balance, as a number and as preformatted text; only
 * the name can be reassigned.
 */
package com.ixdalix.android.service.rest.response.order

import java.io.Serializable

data class PaymentResponse(
    val payment_method_id: Int,
    var payment_method_name: String,
    val child: Boolean,
    val saldo: Double?,
    val formatted_saldo: String?
) : Serializable
