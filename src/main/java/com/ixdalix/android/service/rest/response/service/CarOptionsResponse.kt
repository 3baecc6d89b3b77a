/*
 * Groups the brand list with the category list, each typed by its own class.
 */
package com.ixdalix.android.service.rest.response.service

data class CarOptionsResponse(
    val brands: List<CarBrandResponse>,
    val categories: List<CarTypeResponse>
)
