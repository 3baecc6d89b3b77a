/*
 * Holder of package order details, made java.io.Serializable so it can be passed or stored whole.
 */
package com.ixdalix.android.service.rest.response.order

import java.io.Serializable

data class PackageDetailOrder(
    val service_item_name: String,
    val distance: String,
    val branch_name: String,
    val branch_id: Int,
    val transport_price: String,
    val formatted_order_duration: String
): Serializable
