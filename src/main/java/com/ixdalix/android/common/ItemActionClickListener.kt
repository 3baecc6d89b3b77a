/*
 * Callback told of an action type together with an item position.
 */
package com.ixdalix.android.common

interface ItemActionClickListener {
    fun onActionClick(type: String, pos: Int)
}
