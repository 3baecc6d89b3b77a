/*
 * Immutable, Java-serializable record of a cleaner's id, name and date_time string.
 */
package com.ixdalix.android.service.rest.response.schedule

import java.io.Serializable

data class Cleaner(
    val cleaner_id: Int,
    val name: String,
    val date_time: String
) : Serializable
