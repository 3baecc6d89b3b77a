/*
 * Holds one line of an order as immutable values, with prices and subtotals kept as strings beside
 * their display-ready formatted text.
 */
package com.ixdalix.android.service.rest.response.myorder

import java.io.Serializable

/**
 * Only notes may be null; Serializable lets it be passed whole.
 */
data class OrderItem(
    val id : Int,
    val order_id :Int,
    val service_item_id : Int,
    val item_name : String,
    val duration : Double,
    val unit : Int,
    val price : String,
    val formatted_price : String,
    val subtotal : String,
    val formatted_subtotal : String,
    val notes : String?,
    val unit_str :String,
    val order_duration:String
) : Serializable
