/*
 * Callback through which OrderPromoDialogFragment passes a checked voucher's name and code to its
 * host.
 */
package com.ixdalix.android.domain.order.dialog

interface SelectedPromoCallback {
    fun onPromoSelected(name: String, code: String)
}
