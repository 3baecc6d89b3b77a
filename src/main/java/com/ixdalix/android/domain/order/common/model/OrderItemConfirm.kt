/*
 * Holds one order's details for confirmation: contact data, address with coordinates, date,
 * cleaner ids, extra items, price and payment. As it is java.io.Serializable, PriceResponse,
 * PaymentResponse and ItemExtraConfirm must also be serializable.
 */
package com.ixdalix.android.domain.order.common.model

import com.ixdalix.android.service.rest.response.order.PaymentResponse
import com.ixdalix.android.service.rest.response.order.PriceResponse
import java.io.Serializable

/**
 * Contact fields, addressId, additional, promoCode, paymentId and the car fields default to null;
 * callers must supply every other field.
 */
data class OrderItemConfirm(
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
    val price: PriceResponse,
    val items: List<ItemExtraConfirm>,
    val payment: PaymentResponse,
    val branch_id: Int,
    val additional: List<Int>? = null,
    val promoCode: String? = null,
    val paymentId: String? = null,
    val carType: String? = null,
    val carBrand: String? = null
) : Serializable
