/*
 * Carries a payment result between screens. It is Serializable so it can be passed as an intent
 * extra.
 */
package com.ixdalix.android.domain.klikwallet.confirm.model

import java.io.Serializable

data class ConfirmData(
    val metode: String,
    val status: String,
    val ref: String,
    val value: String
): Serializable
