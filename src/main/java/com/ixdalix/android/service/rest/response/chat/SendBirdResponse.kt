/*
 * Holds a user id, nickname and profile_url, each a non-null string.
 */
package com.ixdalix.android.service.rest.response.chat

data class SendBirdResponse(
    val user_id: String,
    val nickname: String,
    val profile_url: String
)
