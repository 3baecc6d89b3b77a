/*
 * Same fields as ScheduleResponse but Serializable, with formatted_datetime before date_time, so
 * positional construction and destructuring differ.
 */
package com.ixdalix.android.service.rest.response.schedule

import java.io.Serializable

data class SurveyScheduleResponse(
    val timeslot: String,
    val branch_id: Int,
    val formatted_datetime: String,
    val date_time: String,
    val cleaner: List<Cleaner>
) : Serializable
