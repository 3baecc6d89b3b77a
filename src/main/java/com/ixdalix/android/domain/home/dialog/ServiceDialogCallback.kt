package com.ixdalix.android.domain.home.dialog

import com.ixdalix.android.service.local.domain.service.model.Type

/**
 * Implemented by the fragment that shows a service sheet; the sheet hands back the service to open.
 */
interface ServiceDialogCallback {
    fun onOpenService(type: Type?)
}
