package com.ixdalix.android.common.model

import android.os.Parcelable
import com.ixdalix.android.service.rest.response.service.ServiceItemResponse
import kotlinx.parcelize.Parcelize

/**
 * The service items handed to an item-picking screen as an extra.
 */
@Parcelize
class ServiceItemExtra(private val response: List<ServiceItemResponse>) : Parcelable {
    val data: List<ServiceItemResponse>
        get() = response
}
