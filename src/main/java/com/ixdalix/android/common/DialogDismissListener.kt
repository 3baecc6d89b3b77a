/*
 * Callback with no arguments, named for a dialog being dismissed.
 */
package com.ixdalix.android.common

interface DialogDismissListener {
    fun onDismiss()
}
