/*
 * Pairs the list of channels with a LastPromoResponse that may be null.
 */
package com.ixdalix.android.service.rest.response.chat

data class MyChatResponse(
    val last_promo: LastPromoResponse?,
    val channels: List<ChannelResponse>
)
