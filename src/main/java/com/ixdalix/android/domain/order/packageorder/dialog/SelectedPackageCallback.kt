package com.ixdalix.android.domain.order.packageorder.dialog

import com.ixdalix.android.service.rest.response.order.PackageOrderResponse

/**
 * Implemented by the host Activity; receives the package the user tapped.
 */
interface SelectedPackageCallback {
    fun onPackageSelected(data: PackageOrderResponse)
}
