/*
 * Holds a schedule check's inputs; only date, service type, duration and coordinates lack
 * defaults, so callers must always supply them.
 */
package com.ixdalix.android.service.rest.form.schedule

import com.ixdalix.android.service.rest.form.order.ServiceItemsForm

data class CheckForm(
    val date: String,
    val service_type_id: Int,
    val duration: Double,
    val latitude: Double,
    val longitude: Double,
    val service_items: List<ServiceItemsForm>? = null,
    val cleaner_gender: Int = 0,
    val region_id: Int? = null,
    val address_id: Int? = null
)
