/*
 * Callback that reports a selected service item by its index together with an ItemExtraResult.
 */
package com.ixdalix.android.domain.order.airconditioner.dialog

import com.ixdalix.android.domain.order.airconditioner.model.items.ItemExtraResult

interface SelectedServiceACItemCallback {
    fun onServiceSelected(index: Int, result: ItemExtraResult)
}
