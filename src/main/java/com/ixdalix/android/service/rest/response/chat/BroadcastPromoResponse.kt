/*
 * Holds one broadcast promotion as immutable values; only image and service may be null.
 */
package com.ixdalix.android.service.rest.response.chat

import com.ixdalix.android.service.rest.response.service.ServiceTypeResponse

data class BroadcastPromoResponse(
    val dateTime: String,
    val image: String?,
    val content: String,
    val type: String,
    val service: ServiceTypeResponse?
)
