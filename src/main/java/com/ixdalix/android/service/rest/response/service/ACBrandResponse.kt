/*
 * Brand id and name; same shape as CarBrandResponse but a separate type.
 */
package com.ixdalix.android.service.rest.response.service

data class ACBrandResponse(
    val brand_id: Int,
    val name: String
)
