/*
 * One chat channel: its address, name, unread count, CleanerData, latest message and three status
 * flags, none of them nullable.
 */
package com.ixdalix.android.service.rest.response.chat

data class ChannelResponse(
    val channel_url: String,
    val channel_name: String,
    val unread_message: Int,
    val cleaner: CleanerData,
    val last_message_date: String,
    val last_message: String,
    val finish: Boolean,
    val is_mine: Boolean,
    val is_read: Boolean,
)
