/*
 * Serializable pair of one service item id and its duration.
 */
package com.ixdalix.android.domain.schedule.model

import java.io.Serializable

data class ScheduleServiceItem(
    val serviceItemId: Int,
    val serviceDuration: Double
) : Serializable
