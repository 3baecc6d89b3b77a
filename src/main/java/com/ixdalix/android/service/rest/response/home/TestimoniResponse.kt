/*
 * A user's feedback, with the service type it concerns and that type's minimum order price as a
 * number and as text.
 */
package com.ixdalix.android.service.rest.response.home

data class TestimoniResponse(
    val service_type_code: String?,
    val service_type_id: Int,
    val service_type_name: String?,
    val service_minimum_order_price: Double,
    val service_minimum_order_price_str: String?,
    val user_name: String?,
    val image: String?,
    val feedback: String?
)
