/*
 * Holds an order's price breakdown, with each amount given as a raw string and a formatted string,
 * plus branch, region, distance and package details. Every property has a default, so a
 * no-argument instance shows zero amounts and dashes.
 */
package com.ixdalix.android.service.rest.response.order

import java.io.Serializable

/**
 * Java serialization of an instance also requires PackageDetailOrder to be serializable. Each
 * instance gets its own empty mutable list by default.
 */
data class PriceResponse(
        val base_price: String = "0",
        val formatted_base_price: String = "Rp 0",
        val transport_fee: String = "0",
        val formatted_transport_fee: String = "Rp 0",
        val sub_total: String = "0",
        val formatted_sub_total: String = "Rp 0",
        val discount: String = "0",
        val formatted_discount: String = "Rp 0",
        val grand_total: String = "0",
        val formatted_grand_total: String = "Rp 0",
        val additional_prices: String = "0",
        val formatted_additional_prices: String = "Rp 0",
        val formatted_order_duration: String = "-",
        val branch_name: String = "-",
        val branch_id: Int = 0,
        val region_id: Int = 0,
        val formatted_distance: String = "-",
        val package_order_details: MutableList<PackageDetailOrder> = mutableListOf()
        ) : Serializable
