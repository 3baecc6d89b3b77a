/*
 * Holds one wallet history entry, with its credit and debit amounts and transaction time, as a
 * Serializable value.
 */
package com.ixdalix.android.service.rest.response.klikwallet

import java.io.Serializable

data class History(
    val title: String,
    val history_saldo_id: Int,
    val saldo_credit: Double,
    val saldo_debet: Double,
    val action_description: String,
    val transaction_at: String
):Serializable
