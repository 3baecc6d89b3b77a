/*
 * Reply to sending a gift: an optional message only.
 */
package com.ixdalix.android.service.rest.response.giftvoucher

data class SendGiftResponse(
    val message: String?
)
