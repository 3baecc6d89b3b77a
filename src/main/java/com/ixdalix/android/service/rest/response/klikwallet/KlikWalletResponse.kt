/*
 * Carries the wallet holder's name, the balance as a number and as preformatted text, and the list
 * of history entries.
 */
package com.ixdalix.android.service.rest.response.klikwallet

data class KlikWalletResponse(
    val name: String,
    val saldo: Double,
    val formatted_saldo: String,
    val data: List<History>
)
