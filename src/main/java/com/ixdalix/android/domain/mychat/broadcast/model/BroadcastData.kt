/*
 * Mutable holder that pairs an optional title with an optional broadcast promo response; both
 * fields default to null.
 */
package com.ixdalix.android.domain.mychat.broadcast.model

import com.ixdalix.android.service.rest.response.chat.BroadcastPromoResponse

data class BroadcastData(
    var title: String? = null,
    var data: BroadcastPromoResponse? = null
)
