/*
 * Carries the package id, coordinates and branch ids for a price check; addressId defaults to
 * null.
 */
package com.ixdalix.android.service.rest.form.order

import java.io.Serializable

data class PackagePriceCheckForm(
    val package_id: Int,
    val latitude: Double,
    val longitude: Double,
    val branchs: List<Int>,
    val addressId: Int? = null,
): Serializable
