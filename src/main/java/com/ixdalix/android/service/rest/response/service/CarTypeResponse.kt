/*
 * Category id and name, used as elements of CarOptionsResponse.categories.
 */
package com.ixdalix.android.service.rest.response.service

data class CarTypeResponse(
    val category_id: Int,
    val name: String
)
