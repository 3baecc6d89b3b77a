/*
 * Holds an optional address name and detail in a mutable, Serializable record.
 */
package com.ixdalix.android.domain.order.common.model

import java.io.Serializable

data class GuestMap(
    var addressName: String? = null,
    var addressDetail: String? = null,
) : Serializable
