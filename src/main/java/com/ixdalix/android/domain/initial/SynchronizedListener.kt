/*
 * Callbacks through which the startup sync reports account data, success, network loss or other
 * errors.
 */
package com.ixdalix.android.domain.initial

import com.ixdalix.android.service.rest.response.account.AccountResponse

interface SynchronizedListener {
    fun onSyncSuccess()
    fun onSyncError(error: String)
    fun NoNetworkError(error: String)
    fun accountLoaded(account: AccountResponse)
}
