/*
 * Holds the sender, message text and date of one promotion as non-null strings.
 */
package com.ixdalix.android.service.rest.response.chat

data class LastPromoResponse(
    val sender: String,
    val message: String,
    val date: String,
)
