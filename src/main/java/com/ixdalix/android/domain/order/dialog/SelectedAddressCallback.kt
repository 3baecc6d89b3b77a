/*
 * Callback the host implements to receive the address chosen in ServiceAddressDialogFragment.
 */
package com.ixdalix.android.domain.order.dialog

import com.ixdalix.android.service.rest.response.address.AddressResponse

interface SelectedAddressCallback {
    fun onAddressSelected(data: AddressResponse)
}
