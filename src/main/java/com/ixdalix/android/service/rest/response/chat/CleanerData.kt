/*
 * Identifies the cleaner attached to a ChannelResponse by id, name and avatar, all non-null
 * strings.
 */
package com.ixdalix.android.service.rest.response.chat

data class CleanerData(
    val id: String,
    val name: String,
    val avatar: String,
)
