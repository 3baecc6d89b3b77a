/*
 * Gift purchase reply: a message and a nullable payment URL, made Parcelable by
 * @Parcelize-generated code.
 */
package com.ixdalix.android.service.rest.response.giftvoucher

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BuyGiftResponse(
    val message: String,
    val payment_url: String?
): Parcelable
