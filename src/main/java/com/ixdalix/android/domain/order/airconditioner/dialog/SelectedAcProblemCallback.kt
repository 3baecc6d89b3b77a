/*
 * Receives the submitted problem answers, keyed by question id, from the problem sheet.
 */
package com.ixdalix.android.domain.order.airconditioner.dialog

interface SelectedAcProblemCallback {
    fun onSelected(problem: Map<Int,String>)
}
