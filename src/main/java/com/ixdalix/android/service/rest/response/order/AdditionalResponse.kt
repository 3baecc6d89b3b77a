/*
 * Immutable value holder for one charge: id, type, name and price.
 */
package com.ixdalix.android.service.rest.response.order

data class AdditionalResponse(
    val charge_id: Int,
    val charge_type: Int,
    val charge_name: String,
    val price: Double
)
