/*
 * A notification made Parcelable by @Parcelize, with raw and formatted dates and a type paired
 * with its color.
 */
package com.ixdalix.android.service.rest.response.notification

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class NotificationUpdateResponse(
    val notification_id: Int,
    val is_read: Boolean,
    val title: String,
    val content: String,
    val date: String,
    val date_formatted: String,
    val type: String,
    val type_color: String
) : Parcelable
