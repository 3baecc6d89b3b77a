/*
 * Brand id and name; CarOptionsResponse holds a list of these as brands.
 */
package com.ixdalix.android.service.rest.response.service

data class CarBrandResponse(
    val brand_id: Int,
    val name: String
)
