/*
 * Holds activation data for a customer. Email and referral code default to null, and Serializable
 * lets it pass through Java serialization.
 */
package com.ixdalix.android.service.rest.form.direct

import java.io.Serializable

data class ActivateForm(
    val customer_id: Int,
    val name: String,
    val email: String? = null,
    val referral_code: String? = null
) : Serializable
