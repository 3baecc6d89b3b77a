/*
 * A payment's status as strings; vaNumber is its only nullable field.
 */
package com.ixdalix.android.service.rest.response.payment

data class PaymentStatusResponse(
    val note: String,
    val status: String,
    val method: String,
    val reference: String,
    val date: String,
    val type: String,
    val amount: String,
    val status_code: String,
    val vaNumber: String?
)
