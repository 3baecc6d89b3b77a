package com.ixdalix.android.domain.order.survey.dialog

import com.ixdalix.android.service.rest.response.service.DeepServiceItemResponse

/**
 * Implemented by the host of DeepPackageDialogFragment.
 */
interface SelectedDeepPackageCallback {
    fun onDeepPackageSelected(item: DeepServiceItemResponse)
}
