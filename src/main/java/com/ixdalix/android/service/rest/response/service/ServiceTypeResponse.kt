/*
 * Holds one service type with its code, name, minimum order text and price, image, intro and
 * terms; Java serialization of it fails unless ServiceIntro is Serializable too.
 */
package com.ixdalix.android.service.rest.response.service

import java.io.Serializable

data class ServiceTypeResponse(
    val id: Int,
    val type_code: String,
    val service_name: String,
    val minimum_order_str: String,
    val minimum_order_price: Double,
    val service_image: String,
    val intro: ServiceIntro,
    val tnc: String
) : Serializable
