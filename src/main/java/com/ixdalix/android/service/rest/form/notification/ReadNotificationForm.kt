/*
 * Pairs a notification_id with a type string; neither has a default.
 */
package com.ixdalix.android.service.rest.form.notification

data class ReadNotificationForm(
    val type: String,
    val notification_id: Int
)
