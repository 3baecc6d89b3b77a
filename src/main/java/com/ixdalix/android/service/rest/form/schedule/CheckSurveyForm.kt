/*
 * Holds a survey schedule check's date, service type, address and nullable deep category.
 */
package com.ixdalix.android.service.rest.form.schedule

data class CheckSurveyForm(
    val date: String,
    val service_type_id: Int,
    val address_id: Int,
    val deep_category_id: Int?
)
