/*
 * Display strings for the confirmation screen, Serializable so they can travel as an intent extra.
 */
package com.ixdalix.android.domain.prepaid.confirmation.model

import java.io.Serializable

data class ConfirmData (
    val metode: String,
    val status: String,
    val ref: String,
    val value: String,
    val paket: String
) : Serializable
