/*
 * Callback through which address rows report their adapter position and the action requested.
 */
package com.ixdalix.android.domain.order.address.adapter

interface AddressClickListener {
    fun OnAction(pos: Int, action: ActionAddress)
}
