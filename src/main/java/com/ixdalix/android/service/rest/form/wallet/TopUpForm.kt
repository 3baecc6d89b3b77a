/*
 * Holds a wallet top-up's amount, payment method code and nullable payment id.
 */
package com.ixdalix.android.service.rest.form.wallet

data class TopUpForm(
    val topup_val: Double,
    val payment_method: Int,
    val payment_id: String?
)
