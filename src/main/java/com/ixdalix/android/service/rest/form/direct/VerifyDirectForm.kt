/*
 * Pairs a customer id with a one-time code as a Serializable value.
 */
package com.ixdalix.android.service.rest.form.direct

import java.io.Serializable

data class VerifyDirectForm(
    val customer_id: Int,
    val otp: String
) : Serializable
