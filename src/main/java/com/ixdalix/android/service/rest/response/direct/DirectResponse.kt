/*
 * Holds a user id, phone number and pin flag, Serializable for Java serialization.
 */
package com.ixdalix.android.service.rest.response.direct

import java.io.Serializable

data class DirectResponse (
    val user_id: Int,
    val phone_no: String,
    val with_pin: Boolean
) : Serializable
