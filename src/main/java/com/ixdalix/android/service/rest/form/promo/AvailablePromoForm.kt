/*
 * Carries a required service type id, while branch and price are optional and default to null.
 */
package com.ixdalix.android.service.rest.form.promo

data class AvailablePromoForm(
    val service_type_id: Int,
    val branch_id: Int? = null,
    val price: String? = null
)
