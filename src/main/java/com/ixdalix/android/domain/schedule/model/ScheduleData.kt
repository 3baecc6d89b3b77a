/*
 * Serializable description of a chosen service: its id, duration and coordinates, plus optional
 * region, items, address and name.
 */
package com.ixdalix.android.domain.schedule.model

import java.io.Serializable

data class ScheduleData(
    val serviceId: Int,
    val duration: Double,
    val latitude: Double,
    val longitude: Double,
    val regionId: Int? = null,
    val serviceItems: MutableList<ScheduleServiceItem>? = null,
    val addressId: Int? = null,
    val serviceName: String = ""
) : Serializable
