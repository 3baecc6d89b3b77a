/*
 * Carries a package order for confirmation: address, package, price, payment, branch ids and the
 * package's service items.
 */
package com.ixdalix.android.domain.order.common.model

import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import java.io.Serializable

/**
 * Only addressId and paymentId default to null; callers must supply the rest.
 */
data class PackageConfirm(
    val addressId: Int? = null,
    val addressNameGoogle: String,
    val addressDetail: String,
    val packageId: Int,
    val packageName: String,
    val paymentId: String? = null,
    val payment: PaymentResponse,
    val price: PriceResponse,
    val branchs: List<Int>,
    val packages: List<PackageServiceItem>
) : Serializable
