/*
 * A product for display, made Parcelable by @Parcelize. Prices come as formatted strings, while
 * the discount comes as a Double and as text. The image list and video link may be null.
 */
package com.ixdalix.android.service.rest.response.product

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductResponse(
    val product_id: Int,
    val product_name: String,
    val product_description: String,
    val product_image_shown: String,
    val product_images: List<String>?,
    val product_link: String,
    val product_video_link: String?,
    val product_sold: Int,
    val product_spesification: String,
    val product_discount: Double,
    val formatted_product_discount: String,
    val formatted_price: String,
    val formatted_normal_price: String
) : Parcelable
