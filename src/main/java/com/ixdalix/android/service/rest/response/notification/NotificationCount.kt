/*
 * Two integer counts, one for chat and one for notifications.
 */
package com.ixdalix.android.service.rest.response.notification

data class NotificationCount(
    val chat: Int,
    val notification: Int
)
