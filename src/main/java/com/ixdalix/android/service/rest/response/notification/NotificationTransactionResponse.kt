/*
 * A notification about an order, with its read flag, the order's status and that status's color,
 * plus cleaner details.
 */
package com.ixdalix.android.service.rest.response.notification

data class NotificationTransactionResponse(
    val notification_id: Int,
    val order_id: Int,
    val is_read: Boolean,
    val date: String,
    val service_name: String,
    val order_status: String,
    val order_status_color: String,
    val cleaner_detail: String
)
