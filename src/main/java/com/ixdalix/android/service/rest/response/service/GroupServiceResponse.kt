package com.ixdalix.android.service.rest.response.service

import java.io.Serializable

/**
 * Serializable rather than Parcelable; the item class is both.
 */
data class GroupServiceResponse(
        val group_id: Int,
        val group_name: String,
        val data: List<ServiceItemResponse>
) : Serializable
