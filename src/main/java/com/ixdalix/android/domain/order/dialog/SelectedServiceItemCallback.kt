/*
 * Callback a host implements to receive one chosen ServiceItemResponse.
 */
package com.ixdalix.android.domain.order.dialog

import com.ixdalix.android.service.rest.response.service.ServiceItemResponse

interface SelectedServiceItemCallback {
    fun onServiceItemSelected(item: ServiceItemResponse)
}
