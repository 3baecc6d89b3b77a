/*
 * Timeslot with branch id, two date strings and its Cleaner list; not Serializable.
 */
package com.ixdalix.android.service.rest.response.schedule

data class ScheduleResponse(
    val timeslot: String,
    val branch_id: Int,
    val date_time: String,
    val formatted_datetime: String,
    val cleaner: List<Cleaner>
)
