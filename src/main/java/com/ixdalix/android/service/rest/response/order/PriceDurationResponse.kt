/*
 * Pairs an integer price with its display string and a list of per-duration price entries.
 */
package com.ixdalix.android.service.rest.response.order

data class PriceDurationResponse (
        val price: Int,
        val price_string: String,
        val all: List<PriceDuration>
)
