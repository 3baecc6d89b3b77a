/*
 * Bundles a promo code with its service type, price string, branch id and coordinates, and every
 * field is required.
 */
package com.ixdalix.android.service.rest.form.promo

data class CheckPromoForm(
    val service_type_id: Int,
    val promo_code: String,
    val price: String,
    val branch_id: Int,
    val latitude: Double,
    val longitude: Double
)
