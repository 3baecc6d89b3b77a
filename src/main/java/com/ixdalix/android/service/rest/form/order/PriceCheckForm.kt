/*
 * Serializable request body holding a service type, coordinates and item list, plus an optional
 * branch, promo code, integer additional charges and address.
 */
package com.ixdalix.android.service.rest.form.order

import java.io.Serializable

data class PriceCheckForm(
    val service_type_id: Int,
    val latitude: Double,
    val longitude: Double,
    val items: MutableList<ServiceItemsForm>,
    val branch_id: Int? = null,
    val promo_code: String? = null,
    val additional_charges: MutableList<Int>? = null,
    val address_id: Int? = null
) : Serializable
