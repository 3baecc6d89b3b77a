/*
 * Lists the kinds of resource a payment method can come from. PaymentMethodData parcels them by
 * name.
 */
package com.ixdalix.android.domain.onlinepayment.model

enum class PaymentMethodResource {
    PREPAID,
    ORDER
}
