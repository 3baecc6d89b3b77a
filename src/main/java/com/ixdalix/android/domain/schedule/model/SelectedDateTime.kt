/*
 * Serializable chosen date and time, in raw and display form, with branch and cleaner ids.
 */
package com.ixdalix.android.domain.schedule.model

import java.io.Serializable

data class SelectedDateTime(
    val dateTime: String,
    val formattedDateTime: String,
    val branchId: Int,
    val cleaner: ArrayList<Int>
) : Serializable
