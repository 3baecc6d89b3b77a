package com.ixdalix.android.service.rest.response.payment

/**
 * The payment method handed back under "paymentMethod": the same object as the generic one, read
 * through its `id` and `name`.
 */
typealias PaymentMethodResponse = PaymentGenericResponse
