/*
 * Pairs a car brand with the selection flag used by the brand list.
 */
package com.ixdalix.android.domain.order.carcleaning.model.brand

import com.ixdalix.android.service.local.domain.carbrand.model.CarBrandData

data class CarBrandItem(
    val brand: CarBrandData,
    var checked: Boolean = false
)
