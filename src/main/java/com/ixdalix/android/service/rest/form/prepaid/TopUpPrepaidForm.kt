/*
 * Immutable value holder for a prepaid top-up, where only payment_id may be null.
 */
package com.ixdalix.android.service.rest.form.prepaid

data class TopUpPrepaidForm(
    val prepaid_id: Int,
    val payment_method: Int,
    val payment_id: String?,
)
