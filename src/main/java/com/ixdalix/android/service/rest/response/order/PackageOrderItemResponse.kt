/*
 * Holds one service entry of a package order as a plain value that can go through Java
 * serialization.
 */
package com.ixdalix.android.service.rest.response.order

import java.io.Serializable

data class PackageOrderItemResponse(
    val package_service_id: Int,
    val service_type_id: Int,
    val type_code: String,
    val service_name: String,
    val duration: Double,
    val description: String
) : Serializable
