/*
 * Groups one move-in cleaning order's contact, address, coordinates, date, cleaner ids and price,
 * payment and duration responses into one immutable value.
 */
package com.ixdalix.android.domain.order.moveincleaning.model

import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceDuration
import com.ixdalix.android.service.rest.response.order.PriceResponse
import java.io.Serializable

/**
 * Java serialization succeeds only if PriceResponse, PaymentResponse and PriceDuration are also
 * Serializable; the nullable fields default to null, so callers may omit them.
 */
data class MoveInConfirm(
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
    val branch_id: Int,
    val date: String,
    val cleaner: List<Int>,
    val price: PriceResponse,
    val payment: PaymentResponse,
    val duration: PriceDuration,
    val luas: String,
    val note: String,
    val promoCode: String? = null,
    val paymentId: String? = null
) : Serializable
