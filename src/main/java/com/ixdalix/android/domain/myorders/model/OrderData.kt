/*
 * One history list row, holding either a day header title or an order.
 */
package com.ixdalix.android.domain.myorders.model

import com.ixdalix.android.service.rest.response.myorder.MyOrderResponse

data class OrderData (
    var title : String ?= null,
    var orderResponse : MyOrderResponse ?= null
) {

}
