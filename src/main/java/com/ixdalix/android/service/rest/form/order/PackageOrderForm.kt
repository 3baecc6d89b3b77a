/*
 * Describes a package order across several branches, with one PackageServiceForm per service; it
 * is Serializable, so it can go through Java serialization.
 */
package com.ixdalix.android.service.rest.form.order

import java.io.Serializable

data class PackageOrderForm(
    val address_id: Int,
    val package_id: Int,
    val payment_method: Int,
    val branchs: List<Int>,
    val package_services: List<PackageServiceForm>,
    val payment_id: String? = null,
    val prefered_cleaner_gender: Int = 0,
    val order_source: String = "android"
): Serializable
