/*
 * One chosen service at a branch, with date, duration and cleaner ids, serializable for
 * parcelling.
 */
package com.ixdalix.android.domain.order.common.model

import java.io.Serializable

data class PackageServiceItem(
    val branchId: Int,
    val branchName: String,
    val distance: String,
    val serviceName: String,
    val serviceType: Int,
    val date: String,
    val duration: Double,
    val cleaners: List<Int>
) : Serializable
