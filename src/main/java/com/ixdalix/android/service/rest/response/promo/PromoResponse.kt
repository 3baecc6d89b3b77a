/*
 * A voucher pricing result that pairs each raw base, discount and grand price string with its
 * formatted version.
 */
package com.ixdalix.android.service.rest.response.promo

data class PromoResponse(
        val voucher_code: String,
        val voucher_name: String,
        val base_price: String,
        val formatted_base_price: String,
        val discount: String,
        val formatted_discount: String,
        val grand_price: String,
        val formatted_grand_price: String)
