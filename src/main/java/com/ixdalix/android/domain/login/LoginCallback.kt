/*
 * Adds reActive, which receives an integer id, to the shared request callback used by login and
 * socialLogin.
 */
package com.ixdalix.android.domain.login

import com.ixdalix.android.common.RequestCallback

interface LoginCallback : RequestCallback {
    fun reActive(id: Int)
}
