/*
 * Host of the terms dialog implements this; onNext fires on Next.
 */
package com.ixdalix.android.domain.order.dialog

interface TermConditionCallback {
    fun onNext()
}
