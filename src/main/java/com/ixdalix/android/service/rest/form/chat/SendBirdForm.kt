/*
 * Bundles a user id, nickname and profile URL into one immutable value.
 */
package com.ixdalix.android.service.rest.form.chat

data class SendBirdForm(
    val user_id: String,
    val nickname: String,
    val profile_url: String
)
