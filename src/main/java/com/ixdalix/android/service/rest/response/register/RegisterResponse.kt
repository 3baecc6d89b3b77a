/*
 * Immutable value pairing an integer customer id with the hp string; Java-serializable.
 */
package com.ixdalix.android.service.rest.response.register

import java.io.Serializable

data class RegisterResponse(
    val customer_id: Int,
    val hp: String
) : Serializable
