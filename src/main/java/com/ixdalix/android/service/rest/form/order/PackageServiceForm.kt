/*
 * One service within a package order: its branch, service type, booking date, duration and cleaner
 * ids.
 */
package com.ixdalix.android.service.rest.form.order

import java.io.Serializable

data class PackageServiceForm(
    val branch_id: Int,
    val service_type_id: Int,
    val booked_date: String,
    val duration: Double,
    val cleaners: List<Int>,
): Serializable
