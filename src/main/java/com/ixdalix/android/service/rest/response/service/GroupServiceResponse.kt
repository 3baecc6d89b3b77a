package com.ixdalix.android.service.rest.response.service

import java.io.Serializable

/**
 * Serializable rather than Parcelable, unlike the item classes.
 */
data class GroupServiceResponse(
        val group_id: Int,
        val group_name: String,
        val data: List<ServiceItemResponse>
) : Serializable
