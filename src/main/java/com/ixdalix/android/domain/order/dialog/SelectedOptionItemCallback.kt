/*
 * Callback a host implements to receive a list of chosen ItemResult entries.
 */
package com.ixdalix.android.domain.order.dialog

import com.ixdalix.android.domain.order.common.model.ItemResult

interface SelectedOptionItemCallback {
    fun onServiceItemSelected(item: List<ItemResult>)
}
