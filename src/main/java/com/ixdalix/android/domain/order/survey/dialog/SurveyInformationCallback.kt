/*
 * Receives the floor value and notes accepted by SurveyInformationDialogFragment.
 */
package com.ixdalix.android.domain.order.survey.dialog

interface SurveyInformationCallback {
    fun onInformationInput(floor: String, notes: String)
}
