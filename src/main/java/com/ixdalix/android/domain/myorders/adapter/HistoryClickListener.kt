/*
 * Callback for order-history rows: a row tap and a rating tap, each with its position.
 */
package com.ixdalix.android.domain.myorders.adapter

interface HistoryClickListener {
    fun onDetail(pos: Int)
    fun onRating(pos: Int)
}
