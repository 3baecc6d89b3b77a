/*
 * Bundles an order's contact, location, schedule, pricing and payment values into one immutable
 * record that Java serialization can carry whole.
 */
package com.ixdalix.android.domain.order.common.model

import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDuration
import com.ixdalix.android.service.rest.response.order.PriceResponse

import java.io.Serializable

/**
 * Java serialization of this object succeeds only if PriceDuration, PriceResponse and
 * PaymentResponse are Serializable as well; otherwise it throws NotSerializableException.
 */
data class GeneralConfirm(
    val id: Int,
    val serviceName: String,
    val fullName: String? = null,
    val phoneNo: String? = null,
    val email: String? = null,
    val addressId: Int? = null,
    val addressNameGoogle: String,
    val detail: String,
    val latitude: Double,
    val longitude: Double,
    val date: String,
    val cleaner: List<Int>,
    val duration: PriceDuration,
    val price: PriceResponse,
    val payment: PaymentResponse,
    val branch_id: Int,
    val promoCode: String? = null,
    val paymentId: String? = null,
) : Serializable
