/*
 * Names the four actions a row in the address list can request.
 */
package com.ixdalix.android.domain.order.address.adapter

enum class ActionAddress {
    DELETE,
    EDIT,
    DEFAULT,
    SELECT
}
