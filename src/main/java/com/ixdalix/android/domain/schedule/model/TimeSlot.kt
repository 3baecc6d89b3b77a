/*
 * Holds one bookable time slot with its branch, cleaner ids and selection flag.
 */
package com.ixdalix.android.domain.schedule.model

data class TimeSlot(
    val time: String,
    val branchId: Int,
    val dateTime: String,
    val formattedDateTime: String,
    val cleaner: List<Int>,
    var selected: Boolean = false
)
