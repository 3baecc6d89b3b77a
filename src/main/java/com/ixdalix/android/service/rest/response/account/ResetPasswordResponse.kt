/*
 * Carries user_id, otp and phone_no strings as a Serializable data value.
 */
package com.ixdalix.android.service.rest.response.account

import java.io.Serializable

data class ResetPasswordResponse(
    val user_id: String,
    val otp: String,
    val phone_no: String
): Serializable
