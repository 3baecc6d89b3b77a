/*
 * Callback given a single boolean result, named granted.
 */
package com.ixdalix.android.common

interface PermissionListener {
    fun result(granted: Boolean)
}
