/*
 * Callback told which item position was clicked.
 */
package com.ixdalix.android.common

interface ItemClickListener {
    fun onItemClick(pos: Int)
}
