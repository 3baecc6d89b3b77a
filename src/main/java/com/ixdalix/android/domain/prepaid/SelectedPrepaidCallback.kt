/*
 * A single-method callback that delivers a chosen PaketResponse.
 */
package com.ixdalix.android.domain.prepaid

import com.ixdalix.android.service.rest.response.prepaid.PaketResponse

interface SelectedPrepaidCallback {
    fun onSelectedData(prepaid: PaketResponse)
}
