/*
 * A gift voucher with its prices as Doubles alongside preformatted strings; @Parcelize generates
 * the parcel code. Only the image and description may be null.
 */
package com.ixdalix.android.service.rest.response.giftvoucher

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GiftVoucherResponse(
    val voucher_id: String,
    val voucher_name: String,
    val voucher_img: String?,
    val voucher_desc: String?,
    val voucher_price: Double,
    val voucher_final_price: Double,
    val voucher_discount_value: Double,
    val voucher_discount_percent: Double,
    val formatted_voucher_price: String,
    val formatted_voucher_final_price: String,
    val formatted_voucher_discount_percent: String,
    val expired_datetime: String
) : Parcelable
